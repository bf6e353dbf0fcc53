/*
 * Checks and records promotion purchase limits when an order is confirmed, and gives them back
 * when an order is cancelled. It covers limits scoped to a product, a promotion or a referral
 * code, and gifts are handled as single products. Each public batch method runs a private per-item
 * step, then evicts the cached promotion limit data once for every channel and store pair it
 * touched. The per-item step finds the limit rule and adjusts shared Redis counters keyed by the
 * rule id with channel and store. Any missing counter is first seeded from the database row
 * through dealWithFirstRedisCache. Per-customer limits are written through the individual limit
 * manager, and on the sync path this happens under a Redis lock held per promotion, rule and
 * customer.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.promotion.business.write.manage.PromotionLimitWriteManage;
import com.calvatro.basics.common.model.facade.order.dict.OrderDict;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.write.manage.PromotionIndividualLimitWriteManage;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitRuleWriteManage;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitWriteStrategy;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionGiftInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesInputDto;
import com.calvatro.basics.promotion.model.exception.PromotionManageException;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Apart from injected collaborators and the logger it keeps no state, so the default singleton
 * bean can serve concurrent calls; shared counts live in Redis and the database.
 */
@Service("promotionLimitProductWriteStrategy")
public class PromotionLimitProductWriteStrategy implements PromotionLimitWriteStrategy{
	/**
	 * Finds the limit rule for a scope, promotion, reference id and rule type; the per-item steps
	 * treat a null result as no limit.
	 */
	@Resource(name="promotionLimitRuleWriteManage")
	private PromotionLimitRuleWriteManage promotionLimitRuleWriteManage;
	/**
	 * Reads the persisted counter row that seeds a Redis counter when its key is missing.
	 */
	@Resource(name="promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;
	/**
	 * Persists the whole-network sale count once the Redis check passes, and reverses it on
	 * cancellation.
	 */
	@Resource(name="promotionLimitWriteManage")
	private PromotionLimitWriteManage promotionLimitWriteManage;
	/**
	 * Updates per-customer usage in the database; the per-item steps treat a result of zero or
	 * less as a failure.
	 */
	@Resource(name="promotionIndividualLimitWriteManage")
	private PromotionIndividualLimitWriteManage promotionIndividualLimitWriteManage;

	private Logger logger=LogUtils.getLogger(this.getClass());

	/**
	 * 订单确定后调用限制
	 * 只扣除限制次数
	 * @param psInputList
	 * @return
	 */
	@Override
	public int syncPromotionLimitsWithTx(List<PromotionSalesInputDto> psInputList){
		//redis批量清除按此处分类缓存
		Map<String, List<PromotionSalesInputDto>> cacheKeyParam2Map = Maps.newHashMap();
		// Holds the value from the last item that reached the per-item step, so it stays 0 when no
		// item has a supported limit scope.
		int result = 0;
		for(PromotionSalesInputDto psInput:psInputList){
			Integer limitScope = psInput.getLimitScope();
			// Items with any other limit scope are neither counted nor included in cache eviction.
			if(PromotionLimitEnum.isPromotionLimitScopeProduct(limitScope) 
					|| PromotionLimitEnum.isPromotionLimitScopePromotion(limitScope) 
					|| PromotionLimitEnum.isPromotionLimitScopeReferralCode(limitScope)) {
				// Runs before the item is added to the eviction map, so an exception here ends the
				// batch before any eviction takes place.
				result = synPromotionLimitWithTx(psInput);
				// Groups items by channel and store so that each pair needs one eviction call. The
				// store id is parsed back with Long.valueOf, so it must be non-null, and the
				// channel code must not contain a comma.
				String cacheKeyParam = psInput.getChannelCode() + "," + psInput.getStoreId();
				if(cacheKeyParam2Map.get(cacheKeyParam) == null) {
					cacheKeyParam2Map.put(cacheKeyParam, Lists.<PromotionSalesInputDto>newArrayList());
				}
				cacheKeyParam2Map.get(cacheKeyParam).add(psInput);
			}
		}
		//redis缓存按渠道，门店删除
		for(Map.Entry<String, List<PromotionSalesInputDto>> entry : cacheKeyParam2Map.entrySet()) {
			// Takes the promotionId of every item in the group, so one eviction call covers all
			// promotions for this channel and store.
			List<Long> promotionIdList = Collections3.extractToList(entry.getValue(), "promotionId");
			// Index 0 is the channel code and index 1 the store id, in the order used to build the
			// key.
			String[] keySplits = entry.getKey().split(",");
			PromotionCache.removePromotionLimitCache(promotionIdList, SystemContext.getCompanyId()
					, Long.valueOf(keySplits[1]), keySplits[0]);
		}
		
		return result;
	}

	/**
	 * 同步促销限制次数
	 * @param psInput
	 * @return
	 */
	private int synPromotionLimitWithTx(PromotionSalesInputDto psInput){
		//先获取限制规则，若没有限制规则，则直接返回无限制成功
		Long refMpId4LimitInfo = psInput.getSeriesParentId() != null ? psInput.getSeriesParentId() : psInput.getMpId();
		// A series parent id takes precedence over the product id, so every product of one series
		// looks up the same rule and therefore shares its counters.
		PromotionLimitRulePO plrule = promotionLimitRuleWriteManage.getPromotionLimitRule(psInput.getLimitScope(), psInput.getPromotionId(), refMpId4LimitInfo
				, psInput.getRuleType());
		if(plrule == null){
			// Falls back to the input's id when the first lookup finds no rule; for gifts this id
			// comes from the merchant store mapping.
			if(psInput.getId() != null) {
				plrule = promotionLimitRuleWriteManage.getPromotionLimitRule(psInput.getLimitScope(), psInput.getPromotionId(), psInput.getId()
						, psInput.getRuleType());
			}
			if(plrule == null) {
				logger.info("\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+psInput.getMpId()+"\u65e0\u9650\u5236\u89c4\u5219");
				return 0;//0代表无限制
			}
		}

		LogUtils.getLogger(this.getClass()).info("The rule object is:"+ JsonUtils.objectToJsonString(plrule));
		LogUtils.getLogger(this.getClass()).info("Free object is:"+ JsonUtils.objectToJsonString(psInput));

		// The rule's own id keys every Redis counter and lock below, so different products that
		// resolve to one rule share their counts.
		Long ruleRef = plrule.getId();
		RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
		//判断全网限制是否有设置
		if((plrule.getTotalLimit() == null || (plrule.getTotalLimit() != null && plrule.getTotalLimit() == 0)) 
				&& plrule.getTotalLimitAmount() == null) {
			//若没有设置，就不扣减了
			logger.info("\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+psInput.getMpId()+"\u5168\u7f51\u65e0\u9650\u5236");
		}else {
			// Reached when the count limit is above zero or any amount limit is set. A zero count
			// limit together with an amount limit reaches only the amount check.
			logger.info("\u5904\u7406\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+psInput.getMpId()+"\u7684\u5168\u7f51\u9650\u5236\u89c4\u5219");
			if(plrule.getTotalLimit() != null && plrule.getTotalLimit() != 0) {
				//判断全网总数是否设置有值
				String totalSalesCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE.getKey(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
				// The whole-network counter uses "-1" as its channel and the default store id in
				// its key. It is seeded from the database only when Redis has no such key.
				if(!redisCache.exists(totalSalesCountRedisCacheKey)){
					PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
					// A row with no sale count seeds the counter at 0; when no row exists, nothing
					// is seeded.
					if(promotionLimitPO!=null && promotionLimitPO.getSaleCount() == null){
						promotionLimitPO.setSaleCount(0);
					}
					if(promotionLimitPO!=null) {
						dealWithFirstRedisCache(totalSalesCountRedisCacheKey, promotionLimitPO.getSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE);
					}
				}
				// The code increments first and compares afterwards, so each concurrent order sees
				// a total that already includes the others. For limit 10, a stored 8 and sales of
				// 3, the result 11 exceeds 10, so the 3 is taken back to leave 8 and the order is
				// rejected.
				Long totalSalesCount = redisCache.incr(totalSalesCountRedisCacheKey, psInput.getSalesCount());
				if(totalSalesCount > plrule.getTotalLimit()){
					redisCache.decr(totalSalesCountRedisCacheKey, psInput.getSalesCount());
					logger.error("\u4fc3\u9500\u8d85\u8fc7\u5168\u7f51\u603b\u6570\u9650\u5236."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException("050011");//促销活动，活动已达到限制要求
				}
				// 同步数据库缓存
				promotionLimitWriteManage.synPromotionTotalLimitWithTx(ruleRef, null, null, psInput.getSalesCount(), 
						null, null, null);
			}

			// The amount limit is checked on its own key, even when no count limit is set.
			if(plrule.getTotalLimitAmount() != null) {
				String salesPromAmountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT.getKey(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
				if(!redisCache.exists(salesPromAmountRedisCacheKey)){
					PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
					// Amounts are kept in Redis as whole hundredths so that they can use integer
					// increments.
					long toSaveCacheValue=0l;
					if(promotionLimitPO!=null && promotionLimitPO.getPromAmount()!=null){
						//乘以100转整保存
						toSaveCacheValue = promotionLimitPO.getPromAmount().multiply(BigDecimal.valueOf(100l)).setScale(0,BigDecimal.ROUND_DOWN).longValue();
					}

					// The counter is seeded even when no row exists, in which case it starts at 0.
					dealWithFirstRedisCache(salesPromAmountRedisCacheKey, toSaveCacheValue, PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT);
				}
				//优惠金额乘以100转整后累加，并校验全网金额限制
				Long salesPromsAmountCacheValue = psInput.getSalesPromAmount().multiply(BigDecimal.valueOf(100l)).setScale(0,BigDecimal.ROUND_DOWN).longValue();
				// For a discount of 12.345 the increment is 1234, because the value is multiplied
				// by 100 and truncated toward zero. A limit of 50.00 likewise becomes 5000 for the
				// comparison below.
				Long totalSalesPromsAmountValue = redisCache.incr(salesPromAmountRedisCacheKey, salesPromsAmountCacheValue);
				Long totalLimitAmountCacheValue = plrule.getTotalLimitAmount().multiply(BigDecimal.valueOf(100l)).setScale(0,BigDecimal.ROUND_DOWN).longValue();
				// When the amount limit is exceeded, the hundredths are taken back before
				// rejecting. Unlike the count check above, this path updates only Redis.
				if(totalSalesPromsAmountValue > totalLimitAmountCacheValue){
					redisCache.decr(salesPromAmountRedisCacheKey, salesPromsAmountCacheValue);
					logger.error("\u4fc3\u9500\u8d85\u8fc7\u5168\u7f51\u4f18\u60e0\u91d1\u989d\u9650\u5236."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException("050011");//促销活动，活动已达到限制要求
				}
			}
		}

		//判断单渠道商家限制
		if(plrule.getChannelMerchantLimit()!=null && plrule.getChannelMerchantLimit()!=0){
			//渠道商家限制
			String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(ruleRef, psInput.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
			// Per-channel merchant counter, keyed by the channel code and the default store id; it
			// is seeded and checked the same way as the whole-network count.
			if(!redisCache.exists(channelMerchantSaleCountRedisCacheKey)){
				PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, psInput.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
				if(promotionLimitPO!=null && promotionLimitPO.getChannelMerchantSaleCount() == null){
					promotionLimitPO.setChannelMerchantSaleCount(0);
				}
				if(promotionLimitPO!=null) {
					dealWithFirstRedisCache(channelMerchantSaleCountRedisCacheKey, promotionLimitPO.getChannelMerchantSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE);
				}
			}
			Long channelMerchantSaleCount = redisCache.incr(channelMerchantSaleCountRedisCacheKey, psInput.getSalesCount());
			// Example: with limit 5, a counter of 4 and sales of 2, the result is 6, so the 2 are
			// removed and the order is rejected.
			if(channelMerchantSaleCount > plrule.getChannelMerchantLimit()){
				redisCache.decr(channelMerchantSaleCountRedisCacheKey, psInput.getSalesCount());
				logger.error("\u4fc3\u9500\u5355\u6e20\u9053\u5546\u5bb6\u8d85\u8fc7\u9650\u5236."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException("050011");//促销活动，活动已达到限制要求
			}
		}

		//判断单渠道门店限制
		if(plrule.getChannelStoreLimit()!=null && plrule.getChannelStoreLimit()!=0 
				&& !PromotionDict.DEFAULT_STORE_ID.equals(psInput.getStoreId())){
			// Store counters apply only to a store other than the default; orders carrying the
			// default store id skip this check.
			String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(ruleRef, psInput.getChannelCode(), psInput.getStoreId());
			//单渠道门店限制
			if(!redisCache.exists(channelStoreSaleCountRedisCacheKey)){
				// Seeds from the row for this exact channel and store pair.
				PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, psInput.getChannelCode(), psInput.getStoreId());
				if(promotionLimitPO!=null && promotionLimitPO.getChannelStoreSaleCount() == null){
					promotionLimitPO.setChannelStoreSaleCount(0);
				}
				if(promotionLimitPO!=null) {
					dealWithFirstRedisCache(channelStoreSaleCountRedisCacheKey, promotionLimitPO.getChannelStoreSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE);
				}
			}
			Long channelStoreSaleCount = redisCache.incr(channelStoreSaleCountRedisCacheKey, psInput.getSalesCount());
			if(channelStoreSaleCount > plrule.getChannelStoreLimit()){
				redisCache.decr(channelStoreSaleCountRedisCacheKey, psInput.getSalesCount());
				logger.error("\u4fc3\u9500\u5355\u6e20\u9053\u95e8\u5e97\u8d85\u8fc7\u9650\u5236."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException("050011");//促销活动，活动已达到限制要求
			}
		}
		

		// A null or zero channel individual limit means no per-customer channel check.
		if(plrule.getChannelIndividualLimit()==null || (plrule.getChannelIndividualLimit()!=null &&  plrule.getChannelIndividualLimit()==0)){
			logger.info("\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+psInput.getMpId()+"\u65e0\u4e2a\u4eba\u9650\u5236");
		}else {
			logger.info("\u5904\u7406\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+psInput.getMpId()+"\u7684\u4e2a\u4eba\u5355\u6e20\u9053\u9650\u5236");
			//判断是否单渠道个人限制，并更新个人的商品信息
			//按促销、规则及用户加锁
			if(!PromotionCache.lockPromotionIndividualLimit(psInput.getPromotionId(), ruleRef, psInput.getCustomerId())){
				//无法获得锁从而获取资源，抛出异常
				throw OdyExceptionFactory.businessException("050004");//请求过于频繁，请稍后重试
			}
			// The try begins only after the lock is held, so the unlock in finally runs only for a
			// lock this call acquired. The sales count and channel limit go in the channel
			// parameter slots, together with the channel code.
			try{
				//无论何种情况同步个人限制表
				int synCount = promotionIndividualLimitWriteManage.synPromotionIndividualLimit(psInput.getPromotionId(),
						ruleRef, psInput.getCustomerId(), psInput.getSalesCount(), plrule.getChannelIndividualLimit(), null, null
						, psInput.getRuleType(), psInput.getLimitScope(), plrule.getLimitRef(), psInput.getChannelCode());
				// A non-positive result from the call above is reported as the customer exceeding
				// the limit, and the lock is still released by finally.
				if(synCount<=0){
					logger.error("\u4fc3\u9500\u4e2a\u4eba\u8d85\u9650."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException("050013");//促销活动，请求中个人活动超过限制要求
				}
			}finally {
				PromotionCache.unlockPromotionIndividualLimit(psInput.getPromotionId(), ruleRef, psInput.getCustomerId());
			}
			
		}
		// The channel-free individual limit is handled separately from the channel one; when both
		// are set, the same promotion, rule and customer lock is taken twice, one after the other.
		if(plrule.getIndividualLimit()==null || (plrule.getIndividualLimit()!=null &&  plrule.getIndividualLimit()==0)){
			logger.info("\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+psInput.getMpId()+"\u65e0\u4e2a\u4eba\u9650\u5236");
		}else {
			logger.info("\u5904\u7406\u6d3b\u52a8ID\u4e3a"+psInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+psInput.getMpId()+"\u7684\u4e2a\u4eba\u5355\u6e20\u9053\u9650\u5236");
			//无渠道限制的个人限制
			if(!PromotionCache.lockPromotionIndividualLimit(psInput.getPromotionId(), ruleRef, psInput.getCustomerId())){
				//无法获得锁从而获取资源，抛出异常
				throw OdyExceptionFactory.businessException("050004");//请求过于频繁，请稍后重试
			}
			// Mirrors the channel block, but puts the individual limit and sales count in the
			// later parameter slots and passes no channel code.
			try{
				//无论何种情况同步个人限制表
				int synCount = promotionIndividualLimitWriteManage.synPromotionIndividualLimit(psInput.getPromotionId(), ruleRef
						, psInput.getCustomerId(), null, null, plrule.getIndividualLimit(), psInput.getSalesCount(), psInput.getRuleType()
						, psInput.getLimitScope(), plrule.getLimitRef(), null);
				if(synCount<=0){
					logger.error("\u4fc3\u9500\u4e2a\u4eba\u8d85\u9650."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException("050013");//促销活动，请求中个人活动超过限制要求
				}
			}finally {
				PromotionCache.unlockPromotionIndividualLimit(psInput.getPromotionId(), ruleRef, psInput.getCustomerId());
			}
		}
		// Returned after every configured check has passed.
		return 4;
	}

	/**
	 * Seeds a missing counter without overwriting a seed written concurrently. The increment
	 * returns exactly the seed value only when nothing was added before, and only then is the
	 * expiry set, in seconds derived from the key's minutes. Seeding 7 into an empty key returns 7
	 * and sets the expiry. If another request already seeded 7, the result is 14, so this call
	 * takes its 7 back and leaves that request's value and expiry in place.
	 */
	private void dealWithFirstRedisCache(String redisCacheKey, long toSaveCacheValue, PromotionRedisCacheKey cacheKeyEnum) {
		RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
		Long cacleValue = redisCache.incr(redisCacheKey, toSaveCacheValue);
		if(cacleValue.longValue() == toSaveCacheValue) {
			redisCache.expire(redisCacheKey, cacheKeyEnum.getExpireMins() * 60);
		}else {
			//代表其他地方加了并且已经加上时间了
			redisCache.decr(redisCacheKey, toSaveCacheValue);
		}
	}
	/**
	 * 订单取消调用
	 * @param pscInputList
	 */
	@Override
	public void reversePromotionLimitsWithTx(List<PromotionSalesCancelInputDto> pscInputList) {
		//redis批量清除按此处分类缓存
		Map<String, List<PromotionSalesCancelInputDto>> cacheKeyParam2Map = Maps.newHashMap();
		for(PromotionSalesCancelInputDto pscInput:pscInputList){
			// The rule type is recomputed here from the item's buy type: 1 for buy types 4 and 5,
			// 0 otherwise. It is set on the input before the rule lookup.
			int ruleType = 0;
			Integer mpType = pscInput.getMpType();
			if(OrderDict.ORDER_ITEM_BUY_TYPE_4.equals(mpType) || OrderDict.ORDER_ITEM_BUY_TYPE_5.equals(mpType)) {
				ruleType = 1;
			}
			pscInput.setRuleType(ruleType);
			Integer limitScope = pscInput.getLimitScope();
			// Uses the same scope filter as the sync path, so cancellations reverse only what that
			// path could have counted.
			if(PromotionLimitEnum.isPromotionLimitScopeProduct(limitScope) 
					|| PromotionLimitEnum.isPromotionLimitScopePromotion(limitScope) 
					|| PromotionLimitEnum.isPromotionLimitScopeReferralCode(limitScope)) {
				// An exception here ends the batch before any eviction takes place.
				reversePromotionLimitWithTx(pscInput);
				// Same channel and store grouping as the sync path, with the same requirement that
				// the store id parses as a Long.
				String cacheKeyParam = pscInput.getChannelCode() + "," + pscInput.getStoreId();
				if(cacheKeyParam2Map.get(cacheKeyParam) == null) {
					cacheKeyParam2Map.put(cacheKeyParam, Lists.<PromotionSalesCancelInputDto>newArrayList());
				}
				cacheKeyParam2Map.get(cacheKeyParam).add(pscInput);
			}
		}
		//redis缓存按渠道，门店删除
		for(Map.Entry<String, List<PromotionSalesCancelInputDto>> entry : cacheKeyParam2Map.entrySet()) {
			List<Long> promotionIdList = Collections3.extractToList(entry.getValue(), "promotionId");
			String[] keySplits = entry.getKey().split(",");
			PromotionCache.removePromotionLimitCache(promotionIdList, SystemContext.getCompanyId()
					, Long.valueOf(keySplits[1]), keySplits[0]);
		}
	}

	/**
	 * 恢复促销限制次数
	 * @param pscInput
	 * @return
	 */
	private int reversePromotionLimitWithTx(PromotionSalesCancelInputDto pscInput){
		logger.info("\u5904\u7406\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+pscInput.getMpId()+"\u7684\u6d3b\u52a8\u9650\u5236");

		// Resolves the same reference id as the sync path, so the same rule and the same counters
		// are reversed.
		Long refMpId4LimitInfo = pscInput.getSeriesParentId() != null ? pscInput.getSeriesParentId() : pscInput.getMpId();

		if(logger.isInfoEnabled()) {
			logger.info("\u56de\u6eda\u4fc3\u9500\u7684\u5bf9\u8c61\uff1a"+ JSON.toJSONString(pscInput));
		}
		// Uses the rule type that the caller derived from the buy type.
		PromotionLimitRulePO plrule = promotionLimitRuleWriteManage.getPromotionLimitRule(pscInput.getLimitScope(), pscInput.getPromotionId(), refMpId4LimitInfo, pscInput.getRuleType());

		if(plrule == null){
			// Same fallback lookup by the input's id as the sync path.
			if(pscInput.getId() != null) {
				plrule = promotionLimitRuleWriteManage.getPromotionLimitRule(pscInput.getLimitScope(), pscInput.getPromotionId(), pscInput.getId(), pscInput.getRuleType());
			}
			if(plrule == null) {
				logger.info("\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+pscInput.getMpId()+"\u65e0\u9650\u5236\u89c4\u5219");
				return 0;//0代表无限制
			}
		}
		Long ruleRef = plrule.getId();
		// Built once and attached to every business exception thrown below in this call.
		PromotionManageException promotionException = new PromotionManageException(
				PromotionResultCodeDict.PROMOTION_SO_EXCEPTION_REVERSE_PRODUCT.getCode(),
				PromotionResultCodeDict.PROMOTION_SO_EXCEPTION_REVERSE_PRODUCT.getMessage());
		RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
		//判断全网限制是否有设置
		if((plrule.getTotalLimit() == null || (plrule.getTotalLimit() != null &&  plrule.getTotalLimit()==0)) 
				&& plrule.getTotalLimitAmount() == null) {
			//若没有设置，就不扣减了
			logger.info("\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+pscInput.getMpId()+"\u5168\u7f51\u65e0\u9650\u5236");
		}else {
			logger.info("\u56de\u9000\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+pscInput.getMpId()+"\u7684\u5168\u7f51\u9650\u5236\u89c4\u5219");
			//判断全网总数是否设置有值
			if(plrule.getTotalLimit() != null && plrule.getTotalLimit() != 0) {
				String totalSalesCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE.getKey(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
				// A missing counter is seeded from the database before it is decremented, so an
				// absent key does not turn a return into a negative count.
				if(!redisCache.exists(totalSalesCountRedisCacheKey)){
					PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
					if(promotionLimitPO!=null && promotionLimitPO.getSaleCount() == null){
						promotionLimitPO.setSaleCount(0);
					}
					if(promotionLimitPO != null) {
						dealWithFirstRedisCache(totalSalesCountRedisCacheKey, promotionLimitPO.getSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE);
					}
				}
				// The code decrements first and checks afterwards. For a counter of 2 and a return
				// of 3, the result is -1, so the 3 is added back to restore 2 and the rollback
				// fails with an exception.
				Long totalSalesCount = redisCache.decr(totalSalesCountRedisCacheKey, pscInput.getReturnCount());
				if(totalSalesCount<0){
					//若回退后结果是负数，则恢复原数
					redisCache.incr(totalSalesCountRedisCacheKey, pscInput.getReturnCount());
					logger.error("\u4fc3\u9500\u5168\u7f51\u603b\u6570\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
				}
				// 同步数据库缓存
				promotionLimitWriteManage.reversePromotionTotalLimitWithTx(ruleRef, null, null, pscInput.getReturnCount(), 
						null, null, null);
			}


			//全网金额限制
			if(plrule.getTotalLimitAmount() != null) {
				// Same hundredths-based amount key and seeding as the sync path.
				String salesPromAmountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT.getKey(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
				if(!redisCache.exists(salesPromAmountRedisCacheKey)){
					PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, "-1", PromotionDict.DEFAULT_STORE_ID);
					long toSaveCacheValue=0l;
					if(promotionLimitPO!=null && promotionLimitPO.getPromAmount()!=null){
						//乘以100转整保存
						toSaveCacheValue = promotionLimitPO.getPromAmount().multiply(BigDecimal.valueOf(100l)).setScale(0,BigDecimal.ROUND_DOWN).longValue();
					}

					dealWithFirstRedisCache(salesPromAmountRedisCacheKey, toSaveCacheValue, PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT);
				}
				//退回的优惠金额乘以100转整
				Long returnPromsAmountCacheValue = pscInput.getReturnPromAmount().multiply(BigDecimal.valueOf(100l)).setScale(0,BigDecimal.ROUND_DOWN).longValue();
				//活动的全网金额限制
				Long salesPromAmountCacheValue = redisCache.decr(salesPromAmountRedisCacheKey, returnPromsAmountCacheValue);
				// A return of 15.00 against 10.00 recorded gives 1000 - 1500 = -500 hundredths, so
				// the 1500 is restored and the rollback fails.
				if(salesPromAmountCacheValue < 0) {
					// 重新恢复缓存
					redisCache.incr(salesPromAmountRedisCacheKey, returnPromsAmountCacheValue);
					logger.error("\u4fc3\u9500\u5168\u7f51\u4f18\u60e0\u91d1\u989d\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
					throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
				}
			}
		}
		
		//渠道商家限制
		if(plrule.getChannelMerchantLimit()!=null && plrule.getChannelMerchantLimit()!=0){
			//渠道商家限制
			String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(ruleRef, pscInput.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
			// The channel merchant counter is reversed the same way as the whole-network count,
			// including the restore on a negative result.
			if(!redisCache.exists(channelMerchantSaleCountRedisCacheKey)){
				PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, pscInput.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
				if(promotionLimitPO!=null && promotionLimitPO.getChannelMerchantSaleCount() == null){
					promotionLimitPO.setChannelMerchantSaleCount(0);
				}
				if(promotionLimitPO!=null) {
					dealWithFirstRedisCache(channelMerchantSaleCountRedisCacheKey, promotionLimitPO.getChannelMerchantSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE);
				}
			}
			Long channelMerchantSaleCount = redisCache.decr(channelMerchantSaleCountRedisCacheKey, pscInput.getReturnCount());
			if(channelMerchantSaleCount < 0){
				redisCache.incr(channelMerchantSaleCountRedisCacheKey, pscInput.getReturnCount());
				logger.error("\u4fc3\u9500\u5355\u6e20\u9053\u5546\u5bb6\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
			}
		}
		
		// 渠道门店限制
		if(plrule.getChannelStoreLimit() != null && plrule.getChannelStoreLimit() != 0 
				&& !PromotionDict.DEFAULT_STORE_ID.equals(pscInput.getStoreId())) {
			// Skipped for the default store id, matching the sync path.
			String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(ruleRef, pscInput.getChannelCode(), pscInput.getStoreId());
			if(!redisCache.exists(channelStoreSaleCountRedisCacheKey)){
				PromotionLimitPO promotionLimitPO=this.promotionLimitReadManage.queryPromotionLimit(ruleRef, pscInput.getChannelCode(), pscInput.getStoreId());
				if(promotionLimitPO!=null && promotionLimitPO.getChannelStoreSaleCount() == null){
					promotionLimitPO.setChannelStoreSaleCount(0);
				}
				if(promotionLimitPO!=null) {
					dealWithFirstRedisCache(channelStoreSaleCountRedisCacheKey, promotionLimitPO.getChannelStoreSaleCount(), PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE);
				}
			}
			Long channelStoreSaleCount = redisCache.decr(channelStoreSaleCountRedisCacheKey, pscInput.getReturnCount());
			if(channelStoreSaleCount < 0){
				redisCache.incr(channelStoreSaleCountRedisCacheKey, pscInput.getReturnCount());
				logger.error("\u4fc3\u9500\u5355\u6e20\u9053\u95e8\u5e97\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
			}
		}

		//用户个人+渠道 限制
		if(plrule.getChannelIndividualLimit()!=null && plrule.getChannelIndividualLimit()!=0){
			logger.info("\u56de\u9000\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+pscInput.getMpId()+"\u7684\u4e2a\u4eba\u5355\u6e20\u9053\u9650\u5236");
			//无论何种情况同步个人限制表
			int synCount = promotionIndividualLimitWriteManage.reversePromotionIndividualLimit(ruleRef
					, pscInput.getCustomerId(), pscInput.getReturnCount(), null, plrule.getRuleType(), pscInput.getChannelCode());
			// Individual limits are reversed without the per-customer lock used on the sync path.
			// This call passes the rule's own rule type, with the return count in the channel slot
			// along with the channel code.
			if(synCount<=0){
				logger.error("\u4fc3\u9500\u4e2a\u4eba\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
			}
		}else {
			logger.info("\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+pscInput.getMpId()+"\u65e0\u4e2a\u4eba\u9650\u5236");
		}

		//无渠道个人限制
		if(plrule.getIndividualLimit()!=null && plrule.getIndividualLimit()!=0 ){
			logger.info("\u56de\u9000\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u4fc3\u9500\u5546\u54c1ID\u4e3a"+pscInput.getMpId()+"\u7684\u4e2a\u4eba\u5355\u6e20\u9053\u9650\u5236");
			int synCount = promotionIndividualLimitWriteManage.reversePromotionIndividualLimit(ruleRef
					, pscInput.getCustomerId(), null, pscInput.getReturnCount(), plrule.getRuleType(), null);
			// The channel-free reversal passes the return count in the second count slot and no
			// channel code.
			if(synCount<=0){
				logger.error("\u4fc3\u9500\u4e2a\u4eba\u9650\u5236\u56de\u9000\u5931\u8d25."+JsonUtils.objectToJsonString(plrule));
				throw OdyExceptionFactory.businessException(promotionException, "050014");//回滚异常
			}
		}else {
			logger.info("\u6d3b\u52a8ID\u4e3a"+pscInput.getPromotionId()+"\u7684\u4fc3\u9500\u7684\u5546\u54c1"+pscInput.getMpId()+"\u65e0\u4e2a\u4eba\u9650\u5236");
		}

		// Returns 0 both here and when no rule exists, so the result does not tell the two cases
		// apart.
		return 0;
	}

	@Override
	public void syncPromotionGiftLimitsWithTx(List<PromotionGiftInputDto> pgInputList) {
		//redis批量清除按此处分类缓存
		Map<String, List<PromotionGiftInputDto>> cacheKeyParam2Map = Maps.newHashMap();
		// Every gift input is processed and grouped without any limit scope filter. Eviction
		// groups by the input's own channel and store, while each gift's counters use the store
		// taken from giftStoreMap.
		for(PromotionGiftInputDto pgInput:pgInputList){
			synPromotionGiftLimitWithTx(pgInput);
			String cacheKeyParam = pgInput.getChannelCode() + "," + pgInput.getStoreId();
			if(cacheKeyParam2Map.get(cacheKeyParam) == null) {
				cacheKeyParam2Map.put(cacheKeyParam, Lists.<PromotionGiftInputDto>newArrayList());
			}
			cacheKeyParam2Map.get(cacheKeyParam).add(pgInput);
		}
		//redis缓存按渠道，门店删除
		for(Map.Entry<String, List<PromotionGiftInputDto>> entry : cacheKeyParam2Map.entrySet()) {
			List<Long> promotionIdList = Collections3.extractToList(entry.getValue(), "promotionId");
			String[] keySplits = entry.getKey().split(",");
			PromotionCache.removePromotionLimitCache(promotionIdList, SystemContext.getCompanyId()
					, Long.valueOf(keySplits[1]), keySplits[0]);
		}
	}
	/**
	 * 同步促销赠品限制次数，每个赠品按单品限制处理
	 * @param pGiftInput
	 * @return
	 */
	private int synPromotionGiftLimitWithTx(PromotionGiftInputDto pGiftInput){
		Map<Long, Integer> giftMap = pGiftInput.getGiftMap();
		Map<Long, Long> giftStoreMap = pGiftInput.getGiftStoreMap();
		// Returns early without counting anything when there are no gift quantities or no gift
		// store entries.
		if(giftMap == null || giftMap.isEmpty() || Collections3.isEmpty(giftStoreMap)) {
			logger.info("\u6d3b\u52a8ID\u4e3a"+pGiftInput.getPromotionId()+"\u7684\u4fc3\u9500\u4e2d\u65e0\u8d60\u54c1");
			return 4;
		}
		// Supplies the fallback id for the rule lookup per gift product; a gift missing from it
		// gets a null id, so no fallback lookup happens.
		Map<Long, Long> merchantStoreMapping = pGiftInput.getMerchantStoreMapping();
		for(Long giftMpId : giftMap.keySet()) {
			Long storeId = giftStoreMap.get(giftMpId);
			// Gifts without a store entry are skipped without logging.
			if(storeId != null && giftMpId != null) {
				// 将赠品转换为通用的单品营销限制的dto进行调用
				Long id= merchantStoreMapping.get(giftMpId);
				PromotionSalesInputDto psInput =new PromotionSalesInputDto();
				psInput.setPromotionId(pGiftInput.getPromotionId());
				psInput.setMpId(giftMpId);
				psInput.setId(id);
				// The gift quantity becomes the sales count, so every limit is charged once per
				// unit given.
				psInput.setSalesCount(giftMap.get(giftMpId));
				psInput.setCustomerId(pGiftInput.getCustomerId());
				// 默认赠品都为商品的个人限制，用于修改个人的商品限制数据，为了加锁的统一
				psInput.setLimitScope(PromotionLimitEnum.LIMIT_SCOPE_PRODUCT.getLimitScope());
				// 赠品按规则类型1处理
				psInput.setRuleType(1);
				psInput.setChannelCode(pGiftInput.getChannelCode());
				psInput.setStoreId(storeId);
				// Runs every limit check for the gift as if it were a sold product; an over-limit
				// gift throws and stops the remaining gifts.
				synPromotionLimitWithTx(psInput);
			}
		}
		// Returns 4 whether or not any gift was counted.
		return 4;
	}

}
