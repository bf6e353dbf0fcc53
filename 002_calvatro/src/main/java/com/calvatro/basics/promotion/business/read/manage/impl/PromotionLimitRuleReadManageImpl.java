/*
 * Reads promotion limit rules through the limit rule DAO in two ways. A single-rule lookup first
 * resolves the product through the remote product service. A batch read by promotion IDs serves
 * what it can from PromotionCache, loads the rest from the database, and writes those rows back to
 * the cache grouped by promotion ID so later calls for the same IDs can skip the query.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitRuleReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("promotionLimitRuleReadManage")
public class PromotionLimitRuleReadManageImpl implements PromotionLimitRuleReadManage {

	@Resource
	private PromotionLimitRuleDAO promotionLimitRuleDaoRead;

	@Resource
	private ProductInfoRemoteService productInfoRemoteService;

	@Override
	public PromotionLimitRulePO getPromotionLimitRule(Integer limitScope, Long promotionId, Long mpId, Long merchantId, Integer ruleType) {

		// The product lookup is a gate: if the remote service returns nothing for mpId, no rule is
		// queried and null is returned. Only the first returned product's mpId is used afterwards.
		List<MerchantProductListByPageOutDTO> storeMps = productInfoRemoteService.queryProductBaseList(Arrays.asList(mpId), null);
		if (Collections3.isEmpty(storeMps)) {
			return null;
		}
		Long mmpId = storeMps.get(0).getMpId();
		// 根据限制范围去取值判断
		Long refId = null;
		// The rule's reference column is matched against the product ID for product-scope limits
		// and against the promotion ID for promotion-scope limits. For any other scope, refId
		// stays null when it is passed to the criteria.
		if (PromotionLimitEnum.isPromotionLimitScopeProduct(limitScope)) {
			refId = mmpId;
		} else if (PromotionLimitEnum.isPromotionLimitScopePromotion(limitScope)) {
			refId = promotionId;
		}
		PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
		example.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefEqualTo(refId).andLimitTypeEqualTo(limitScope).andRuleTypeEqualTo(ruleType);
		List<PromotionLimitRulePO> plRule = promotionLimitRuleDaoRead.selectByExample(example);
		if (plRule != null && plRule.size() > 0) {
			PromotionLimitRulePO rule = plRule.get(0);
			// Only the first matching row is returned, and its limitRef is overwritten with the
			// caller's mpId. A promotion-scope rule, stored with the promotion ID as its
			// reference, therefore comes back keyed by the product.
			rule.setLimitRef(mpId);
			return rule;
		}
		return null;
	}
	
	@Override
	public List<PromotionLimitRulePO> queryPromLimitRuleByPromIdsWithCache(List<Long> promotionIds){
		// The result is the cached rule lists followed by the freshly queried rules. For example,
		// IDs [1,2,3] with only 1 cached give 1's rules from the cache, and 2 and 3 are then
		// queried together in one DAO call.
		List<PromotionLimitRulePO> resultPromList = new ArrayList<>();
		
		// 先从缓存中获取数据
		MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionLimitRuleCache(promotionIds);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheList = multiCacheResult.getNotInCacheList();
		//先将已存在与缓中的数据提取出来
		for (List list : inCacheList) {
			resultPromList.addAll(list);
		}
		//判断是否如全部在缓中
		if(Collections3.isEmpty(notInCacheList)) {
			return resultPromList;
		}
		//发起请求调用
		List<PromotionLimitRulePO> queryLimitRuleList = getPromLimitRuleByPromIds(notInCacheList);
		//判断请求调用是否全部无数据
		if(Collections3.isEmpty(queryLimitRuleList)) {
			// When the uncached IDs have no rows at all, nothing is written to the cache, so the
			// same IDs are queried again on the next call.
			return resultPromList;
		}
		//组装成数据返回
		resultPromList.addAll(queryLimitRuleList);
		//重新set值到缓存中
		setPromotionLimitRuleCache(queryLimitRuleList);
		return resultPromList;
	}

	private List<PromotionLimitRulePO> getPromLimitRuleByPromIds(List<Long> promotionIds) {
		PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
		PromotionLimitRulePOExample.Criteria criteria = example.createCriteria();
		criteria.andPromotionIdIn(promotionIds);
		return promotionLimitRuleDaoRead.selectByExample(example);
	}

	/**
	 * Groups rows by their promotionId property and writes one cache entry per promotion.
	 * Promotions without rows get no entry: querying [2,3] and finding rules only for 2 leaves 3
	 * uncached.
	 */
	private void setPromotionLimitRuleCache(List<PromotionLimitRulePO> queryLimitRuleList) {
		Map<Long, List<PromotionLimitRulePO>> limitRuleListPartition = Collections3.partitionByProperty(queryLimitRuleList, "promotionId");
		for (Map.Entry<Long, List<PromotionLimitRulePO>> entry : limitRuleListPartition.entrySet()) {
			PromotionCache.setPromotionLimitRuleCache(entry.getKey(), entry.getValue());
		}
	}

}
