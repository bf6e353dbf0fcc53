/*
 * Copies promotion limit sale counters from Redis into the database. Promotions are chosen by a
 * DAO query over the last 24 hours. For each one, its configured channel codes and store ids are
 * loaded once, then its limit rules are read in pages of 500. For every rule and channel, the
 * merchant-level counter and each per-store counter are read from Redis, and only positive values
 * are written through updatePromotionLimitSales. Any exception is logged and swallowed, so the job
 * runner always sees a normal return.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.google.common.collect.Maps;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * <p>
 *   定时任务：同步缓存中近一天内的限量销量到DB中
 * </p>
 *
 */
@Service("updatePromotionLimitByCacheTaskManage")
public class UpdatePromotionLimitByCacheTaskManageImpl implements UpdatePromotionLimitByCacheTaskManage, JobTaskExecutor {
    public Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDAO;

    @Resource
    protected MktThemeConfigWriteManage mktThemeConfigWriteManage;
    @Resource
    protected PromotionMerchantWriteManage promotionMerchantWriteManage;
    @Resource
    private PromotionLimitDAO promotionLimitDAOWrite;

    /**
     * 定时任务同步缓存中近一天内的限量销量到DB中
     */
    @Override
    public void executeWithTx() {
        // The catch covers the whole run. A failure on one promotion stops all later promotions,
        // but it is not rethrown.
        try {
            Date now = new Date();
            // The window is exactly one day back: a run at 12:00 queries from 12:00 the previous
            // day up to now.
            Date queryStartTime = DateUtils.addDays(now, - 1);

            // 查询需要同步限量的促销活动
            Map<String, Object> params = Maps.newHashMap();
            params.put("queryStartTime", queryStartTime);
            params.put("queryEndTime", now);

            // Which promotions qualify is decided entirely by this DAO query; only the two window
            // bounds are passed in.
            List<PromotionPO> needUpdatePromotionLimitPromotionList = promotionExtDAO.queryPromotionListWhichNeedUpdatePromotionLimit(params);

            if (Collections3.isEmpty(needUpdatePromotionLimitPromotionList)) {
                return;
            }

            for (PromotionPO promotionPO : needUpdatePromotionLimitPromotionList) {
                logger.info("UpdatePromotionLimitByCacheTaskManage.正在处理promotionId={}", promotionPO.getId());

                // 查询促销活动下已经配置的渠道和门店
                List<String> channelCodes = mktThemeConfigWriteManage.getPromotionChannelCodes(promotionPO.getId());
                // Only merchants of the store type are loaded. These ids drive the per-store
                // counters for every rule of the promotion.
                List<Long> storeIds = promotionMerchantWriteManage.queryPromotionMerchantList(promotionPO.getId(), BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE);

                // Paging restarts at page 1 for each promotion.
                int page = 1;
                int itemsPerPage = 500;

                List<PromotionLimitRulePO> promotionLimitRuleList = null;

                // 处理promotion_limit_rule表中记录
                do {
                    Map<String, Object> queryPromotionLimitRuleParams = Maps.newHashMap();
                    queryPromotionLimitRuleParams.put("promotionIdList", Lists.newArrayList(promotionPO.getId()));
                    // The post-increment computes the offset before advancing: page 1 gives offset
                    // 0, page 2 gives 500, page 3 gives 1000.
                    queryPromotionLimitRuleParams.put("offset", (page++ - 1) * itemsPerPage);
                    queryPromotionLimitRuleParams.put("rows", itemsPerPage);
                    promotionLimitRuleList = promotionLimitRuleDAO.queryPageByPromotionId(queryPromotionLimitRuleParams);

                    for (PromotionLimitRulePO promotionLimitRule : promotionLimitRuleList) {
                        executePromotionLimitRule(promotionLimitRule, channelCodes, storeIds);
                    }
                } while (Collections3.isNotEmpty(promotionLimitRuleList));

                logger.info("UpdatePromotionLimitByCacheTaskManage.处理完成promotionId={}", promotionPO.getId());
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("持久化促销限量定时任务异常", e);
        }
    }

    /**
     * 处理promotion_limit_rule表中的记录
     */
    private void executePromotionLimitRule(PromotionLimitRulePO promotionLimitRulePO, List<String> channelCodes, List<Long> storeIds) {
        RedisCacheProxy redisCache = PromotionRedisCache.getInstance();

        // An empty channel list means no counters are read and nothing is written for this rule.
        for (String channelCode : channelCodes) {
            // 更新渠道商家销量
            if (promotionLimitRulePO.getChannelMerchantLimit() != null && promotionLimitRulePO.getChannelMerchantLimit() != 0) {
                // The merchant-level counter uses DEFAULT_STORE_ID in the store slot of the key,
                // so it shares the key shape of the per-store counters.
                String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(promotionLimitRulePO.getId(), channelCode, PromotionDict.DEFAULT_STORE_ID);
                Long channelMerchantSaleCount = redisCache.getCounter(channelMerchantSaleCountRedisCacheKey);

                // A missing counter or one not above zero leaves the database row unchanged.
                if (channelMerchantSaleCount != null && channelMerchantSaleCount.intValue() > 0) {
                    Map<String, Object> params = Maps.newHashMap();
                    params.put("ruleRef", promotionLimitRulePO.getId());
                    params.put("channelMerchantSaleCount", channelMerchantSaleCount);
                    params.put("channelCode", channelCode);
                    params.put("storeMerchantId", PromotionDict.DEFAULT_STORE_ID);
                    // 更新通道商家的销量
                    promotionLimitDAOWrite.updatePromotionLimitSales(params);
                }
            }

            // 更新渠道门店销量
            if (promotionLimitRulePO.getChannelStoreLimit() != null && promotionLimitRulePO.getChannelStoreLimit() != 0
                    && Collections3.isNotEmpty(storeIds)) {
                for (Long storeId : storeIds) {
                    // This costs one Redis read per store per channel: 3 channels and 10 stores
                    // mean 30 reads for each rule.
                    String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimitRulePO.getId(), channelCode, storeId);
                    Long channelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);

                    if (channelStoreSaleCount != null && channelStoreSaleCount.intValue() > 0) {
                        Map<String, Object> params = Maps.newHashMap();
                        params.put("ruleRef", promotionLimitRulePO.getId());
                        params.put("channelStoreSaleCount", channelStoreSaleCount);
                        params.put("channelCode", channelCode);
                        params.put("storeMerchantId", storeId);
                        // 更新通道门店的销量
                        promotionLimitDAOWrite.updatePromotionLimitSales(params);
                    }
                }
            }
        }
    }
}
