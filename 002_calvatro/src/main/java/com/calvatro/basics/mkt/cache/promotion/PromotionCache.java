/*
 * Static helpers that read, write and evict promotion data in the shared cache instance from
 * AbstractMemCacheBase: promotion details, rules, gift items, scope records, SKU lists, limit
 * rules, merchant listings, user info and progress counters. Each value lives under a key built by
 * a PromotionCacheKey constant, and each writer stores it with an expiry in minutes taken from a
 * constant. Batch readers pass getMultiForList a key prefix ending in '_' plus a list of ids, and
 * get back a MultiCacheResult. The matching setters store one entry per id, under a key built from
 * the same leading parts with the id last. Bulk removals are queued on the remove-promotion-SKU
 * thread pool, so they finish some time after the call returns. A few methods call add instead of
 * put to hold short-lived markers or locks, each paired with a remove on the same key.
 */
package com.calvatro.basics.mkt.cache.promotion;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordPOExt;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Holds no instance state: every member is static, and each one goes through getInstance() or
 * getMultiForList inherited from AbstractMemCacheBase, plus a static logger.
 */
public class PromotionCache extends AbstractMemCacheBase {

    /**
     * 写入已处理的促销范围记录数量缓存
     *
     * @param promotionId   促销活动id
     * @param companyId     公司ID
     * @param dealCount     记录数量
     */
    public static void writeDealPromotionScopeCountCache(Long promotionId, Long companyId, Integer dealCount) {
        // The key is built from companyId then promotionId. readDealPromotionScopeCountCache and
        // removeDealPromotionScopeCountCache build the same key. The boolean from put is discarded
        // here.
        getInstance().put(PromotionCacheKey.PROMOTION_DEAL_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId),
                dealCount, PromotionCacheKey.PROMOTION_DEAL_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 写入促销范围记录总数缓存
     *
     * @param promotionId
     * @param companyId
     * @param totalCount
     */
    public static void writePromotionScopeCountCache(Long promotionId, Long companyId, Integer totalCount) {
        // Uses the same (companyId, promotionId) key shape as the deal count but a separate
        // constant, so the two counters are stored, read and expired apart.
        getInstance().put(PromotionCacheKey.PROMOTION_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId),
                totalCount, PromotionCacheKey.PROMOTION_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getExpireMins());
    }

    public static void removePromotionSubmitVerifyActivityCache(Long promotionId, Long companyId) {
        // Clears the marker that setPromotionSubmitVerifyActivityCache sets. The key parts must be
        // in the same companyId, promotionId order for the remove to reach that entry.
        getInstance().remove(PromotionCacheKey.PROMOTION_SUBMIT_VERIFY_ACTIVITY_CACHE_DB_KEY.getKey(companyId, promotionId));
    }

    public static boolean setPromotionSubmitVerifyActivityCache(Long promotionId, Long companyId) {
        // Stores the constant 1 through add rather than put and returns add's boolean. The value
        // carries no data; only the entry's presence under this key matters until it expires or is
        // removed.
        return getInstance().add(PromotionCacheKey.PROMOTION_SUBMIT_VERIFY_ACTIVITY_CACHE_DB_KEY.getKey(companyId, promotionId), 1,
                PromotionCacheKey.PROMOTION_SUBMIT_VERIFY_ACTIVITY_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 异步删除促销商品缓存，有门店时按门店逐个删除
     *
     * @param promotionIdList
     * @param promotionChannelCodeList
     * @param storeIds
     */
    public static void removeSeckillCache(final List<Long> promotionIdList, final List<String> promotionChannelCodeList, final List<Long> storeIds) {
        // The keys need both a promotion id and a channel code, so an empty id list or an empty
        // channel list returns before any task is queued.
        if (Collections3.isEmpty(promotionIdList)) {
            return;
        }
        if (Collections3.isEmpty(promotionChannelCodeList)) {
            return;
        }
        // The task runs on the pool thread after this method returns. It iterates the captured
        // lists at that point, so changes a caller makes to them after the call also change what
        // gets removed.
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long promotionId : promotionIdList) {
                    for (String channelCode : promotionChannelCodeList) {
                        // With stores, one key is removed per (channel, store, promotion): for
                        // example, 2 promotions, 3 channels and 4 stores give 24 removals. Without
                        // stores, only the key with a null store part is removed, so the same
                        // promotions and channels give 6 removals.
                        if (Collections3.isNotEmpty(storeIds)) {
                            for (Long storeId : storeIds) {
                                PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(channelCode, storeId, promotionId));
                            }
                        } else {
                            PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(channelCode, null, promotionId));
                        }
                    }
                }
            }
        });
    }

    /**
     * 移除已处理的促销范围记录数量缓存
     *
     * @param promotionId
     * @param companyId
     */
    public static void removeDealPromotionScopeCountCache(Long promotionId, Long companyId) {
        // Removes the counter that writeDealPromotionScopeCountCache stores. A later read of it
        // returns null.
        getInstance().remove(PromotionCacheKey.PROMOTION_DEAL_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId));
    }

    /**
     * 移除促销范围记录总数缓存
     *
     * @param promotionId
     * @param companyId
     */
    public static void removePromotionScopeCountCache(Long promotionId, Long companyId) {
        // Removes the total that writePromotionScopeCountCache stores. A later
        // readPromotionScopeCountCache returns null.
        getInstance().remove(PromotionCacheKey.PROMOTION_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId));
    }

    public static void removeSynPromotionScopeRecordSuccessCount(Long promotionId, Long companyId) {
        // The SYN keys take promotionId before companyId, the reverse of the PROMOTION_*_COUNT
        // keys above. Every SYN reader, writer and remover in this class uses that same order.
        getInstance().remove(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_SUCCESSCOUNT.getKey(promotionId, companyId));
    }

    public static void removeSynPromotionScopeRecordTotalCount(Long promotionId, Long companyId) {
        getInstance().remove(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_TOTALCOUNT.getKey(promotionId, companyId));
    }

    public static Integer readDealPromotionScopeCountCache(Long promotionId, Long companyId) {
        // A miss returns null instead of zero, so a caller can tell an absent counter from one
        // stored as 0. A stored value that is not an Integer fails the cast with
        // ClassCastException.
        Object o = getInstance().get(PromotionCacheKey.PROMOTION_DEAL_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId));
        if (o == null) {
            return null;
        }
        return (Integer) o;
    }

    public static Integer readPromotionScopeCountCache(Long promotionId, Long companyId) {
        // Same null-on-miss contract as the deal counter, read from the total-count constant with
        // the key in (companyId, promotionId) order.
        Object o = getInstance().get(PromotionCacheKey.PROMOTION_SCOPE_RECORD_COUNT_CACHE_DB_KEY.getKey(companyId, promotionId));
        if (o == null) {
            return null;
        }
        return (Integer) o;
    }

    public static Integer readSynPromotionScopeRecordTotalCount(Long promotionId, Long companyId) {
        // Reads the SYN total with the key in (promotionId, companyId) order, matching
        // writeSynPromotionScopeRecordTotalCount. An absent entry yields null.
        Object o = getInstance().get(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_TOTALCOUNT.getKey(promotionId, companyId));
        if (o == null) {
            return null;
        }
        return (Integer) o;
    }

    public static void removePromotionSingleRuleCache(final List<Long> mpIds, final Long companyId, final Long promotionId, final List<String> promotionChannelCodes) {
        // Only mpIds is checked before queueing. promotionChannelCodes must be non-null, because
        // it is first iterated inside the pooled task rather than here.
        if (Collections3.isEmpty(mpIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (String promotionChannelCode : promotionChannelCodes) {
                    for (Long mpId : mpIds) {
                        // The last key part joins promotionId and mpId with '_': promotion 7 and
                        // product 42 give "7_42", which is placed after companyId and the channel
                        // code. Every channel times every product gets one removal.
                        String key = promotionId + "_" + mpId;
                        PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_SINGLE_RULE_CACHE_DB_KEY.getKey(companyId,
                                promotionChannelCode, key));
                    }
                }
            }
        });
    }

    public static void removePromotionGiftItemCache(final List<Long> promotionIdList, final Long companyId) {
        // An empty id list queues nothing. companyId is captured as is and used for every key.
        if (Collections3.isEmpty(promotionIdList)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long promotionId : promotionIdList) {
                    // Removes one entry per promotion under (companyId, promotionId), the shape
                    // that setPromotionGiftItemCache(Long, List, Long) writes. Store-level gift
                    // entries keyed by gift type are not touched.
                    PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_GIFT_CACHE_DB_KEY.getKey(
                            companyId, promotionId));
                }
            }
        });
    }

    /**
     * Only mpIds is checked; promotionId is captured as is.
     */
    public static void removePromotionScopeRecordCache(final Long promotionId, final List<Long> mpIds) {
        if (Collections3.isEmpty(mpIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long mpId : mpIds) {
                    // Evicts the single-record entries that
                    // setPromotionScopeRecordCache(PromotionScopeRecordPO) writes under
                    // (promotionId, mpId). The per-merchant list entries use another constant and
                    // stay.
                    PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_SCOPE_RECORD_LONG_TIME_CACHE_DB_KEY.getKey(promotionId, mpId));
                }
            }
        });
    }

    public static boolean writeSynPromotionScopeRecordSuccessCount(Long promotionId, Long companyId, Integer successCount) {
        // Returns put's boolean result, unlike the void count writers above, which discard it.
        return getInstance().put(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_SUCCESSCOUNT.getKey(promotionId, companyId),
                successCount, PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_SUCCESSCOUNT.getExpireMins());
    }

    /**
     * Written with the key in (promotionId, companyId) order, the same order
     * readSynPromotionScopeRecordTotalCount and removeSynPromotionScopeRecordTotalCount use.
     */
    public static boolean writeSynPromotionScopeRecordTotalCount(Long promotionId, Long companyId, Integer totalCount) {
        return getInstance().put(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_TOTALCOUNT.getKey(promotionId, companyId),
                totalCount, PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_TOTALCOUNT.getExpireMins());
    }

    /**
     * Used only by readPromotionSkuCache and readPromotionSku1Cache, to log their inputs, outputs
     * and elapsed time.
     */
    private static Logger logger = LogUtils.getLogger(PromotionCache.class);

    public static void removePromotionMpCache(Long promotionId) {
        // Runs synchronously, unlike the list overload. The key is built from promotionId alone,
        // with no channel or store part, unlike the key that setPromotionMpCache writes.
        getInstance().remove(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(promotionId));
    }

    public static Integer readSynPromotionScopeRecordSuccessCount(Long promotionId, Long companyId) {
        // Reads the success counter with the key in (promotionId, companyId) order. A miss returns
        // null.
        Object o = getInstance().get(PromotionCacheKey.SYN_PROMOTION_SCOPE_RECORD_SUCCESSCOUNT.getKey(promotionId, companyId));
        if (o == null) {
            return null;
        }
        return (Integer) o;
    }

    public static void removePromotionMpCache(final List<Long> promotionIds, final List<String> promotionChannelCodes) {
        // Checks only promotionIds. promotionChannelCodes must be non-null, since it is iterated
        // on the pool thread. Each channel is handed to the private overload.
        if (Collections3.isEmpty(promotionIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(() -> {
            for (String promotionChannelCode : promotionChannelCodes) {
                removePromotionMpCache(promotionIds, promotionChannelCode);
            }
        });
    }

    public static void removePromotionLimitRuleCache(final Long promotionId, final List<Long> mpIds) {
        // An empty mpIds list queues nothing.
        if (Collections3.isEmpty(mpIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long mpId : mpIds) {
                    // Removes one key per product, built from (promotionId, mpId) under the
                    // limit-rule constant.
                    PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_LIMIT_RULE_CACHE_DB_KEY.getKey(promotionId, mpId));
                }

            }
        });
    }

    public static MultiCacheResult<Long, List> readPromotionRuleCache(List<Long> promotionIds, Long companyId) {
        // The prefix is the companyId-only key plus '_'. getMultiForList receives it with each
        // promotion id, while setPromotionRuleCache writes (companyId, promotionId), so a hit
        // needs the same companyId on both sides.
        String keyPrefix = PromotionCacheKey.PROMOTION_RULE_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promotionIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionRuleCache(Long promotionId, Long companyId, List<PromotionRulePO> val) {
        // Stores the whole rule list as one value under (companyId, promotionId). The fully
        // qualified PromotionCacheKey names the same class as the import.
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_RULE_CACHE_DB_KEY.getKey(companyId, promotionId), val, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_RULE_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionMpCache(List<Long> promotionIds, String promotionChannelCode, Long store) {
        // The store sits between the channel and the promotion id, so a read for one store does
        // not pick up entries written for another. setPromotionMpCache builds (channel, store,
        // promotionId).
        String keyPrefix = PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(promotionChannelCode, store) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promotionIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static MultiCacheResult<Long, List> readPromotionMpCacheMedical(List<Long> promotionIds, String promotionChannelCode, Long store) {
        // Has the same argument shape as readPromotionMpCache but uses the separate MEDICAL key
        // constant, so it reads entries written by setPromotionMpCacheMedical.
        String keyPrefix = PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY_MEDICAL.getKey(promotionChannelCode, store) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promotionIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionMpCache(Long promotionId, Long store, List<PromotionScopeRecordPOExt> val, String promotionChannelCode) {
        // The list is stored under (channel, store, promotionId) with this constant's expiry.
        // removeSeckillCache removes keys of this shape, including those with a null store.
        getInstance().put(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(promotionChannelCode, store, promotionId), val, PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getExpireMins());
    }

    public static void setPromotionMpCacheMedical(Long promotionId, Long store, List<PromotionScopeRecordPOExt> val, String promotionChannelCode) {
        // Writes the medical variant under its own constant and its own expiry.
        getInstance().put(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY_MEDICAL.getKey(promotionChannelCode, store, promotionId), val, PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY_MEDICAL.getExpireMins());
    }

    /**
     * Called from the public list overload's pooled task, so it runs on the pool thread. It
     * removes one key per id, built from (channel, promotionId) with no store part.
     */
    private static void removePromotionMpCache(List<Long> promotionIds, String promotionChannelCode) {
        for (Long promotionId : promotionIds) {
            PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_MP_CACHE_DB_KEY.getKey(promotionChannelCode, promotionId));

        }
    }

    public static MultiCacheResult<Long, PromotionPO> readPromotionDetailCache(List<Long> promIds, Long companyId) {
        // Each value is a single PromotionPO, so PromotionPO.class is passed where the list
        // readers pass List.class.
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_DETAIL_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, PromotionPO> multiCacheResult = getMultiForList(promIds, keyPrefix, PromotionPO.class);
        return multiCacheResult;
    }

    public static void setPromotionDetailCache(Long promotionId, Long companyId, PromotionPO val) {
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_DETAIL_CACHE_DB_KEY.getKey(companyId, promotionId), val, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_DETAIL_CACHE_DB_KEY.getExpireMins());
    }


    public static MultiCacheResult<String, List> readPromotionGiftItemCache(List<String> promIdMpIds, String promotionChannelCode, Long companyId, int promGiftType) {
        // The prefix combines companyId with promGiftType. Each string in promIdMpIds is appended
        // after it, matching the promObjId that the String overload of setPromotionGiftItemCache
        // puts last.
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_STORE_GIFT_CACHE_DB_KEY.getKey(companyId, promGiftType) + "_";
        MultiCacheResult<String, List> multiCacheResult = getMultiForList(promIdMpIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionGiftItemCache(String promObjId, String promotionChannelCode, List<PromotionGiftItemPO> giftItems, Long companyId, int promGiftType) {
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_STORE_GIFT_CACHE_DB_KEY.getKey(companyId, promGiftType, promObjId), giftItems, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_STORE_GIFT_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionGiftItemCache(List<Long> promIds, Long companyId) {
        // Per-promotion gift lists under companyId, a separate constant from the store-level gift
        // entries that the String overload reads.
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_GIFT_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionGiftItemCache(Long promId, List<PromotionGiftItemPO> giftItems, Long companyId) {
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_GIFT_CACHE_DB_KEY.getKey(companyId, promId), giftItems, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_STORE_GIFT_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<String, PromotionLimitRulePO> readPromotionMpLimitRuleCache(List<String> promAndMpKeyStrList) {
        // The prefix carries no company or promotion part. Each caller-supplied string holds the
        // whole identity and must equal the promAndMpKeyStr given to setPromotionMpLimitRuleCache.
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_LIMIT_RULE_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<String, PromotionLimitRulePO> multiCacheResult = getMultiForList(promAndMpKeyStrList, keyPrefix, PromotionLimitRulePO.class);
        return multiCacheResult;
    }

    public static void setPromotionMpLimitRuleCache(String promAndMpKeyStr, PromotionLimitRulePO val) {
        // A single PromotionLimitRulePO is stored per string key, so the reader passes
        // PromotionLimitRulePO.class.
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_LIMIT_RULE_CACHE_DB_KEY.getKey(promAndMpKeyStr), val, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_LIMIT_RULE_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionLimitRuleCache(List<Long> promIds) {
        // The key has no companyId part, only the promotion id appended after the bare constant,
        // matching setPromotionLimitRuleCache(promId).
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_LIMIT_RULE_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionLimitRuleCache(Long promId, List<PromotionLimitRulePO> limitRuleList) {
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_LIMIT_RULE_CACHE_DB_KEY.getKey(promId), limitRuleList, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_LIMIT_RULE_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionMpCategoryCache(List<Long> promIds) {
        // companyId comes from InputDTOBuilder.getCompanyId() instead of a parameter. The reader
        // and the setter both call it, so they address the same entries only when it returns the
        // same id at both calls.
        Long companyId = InputDTOBuilder.getCompanyId();
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_CATEGORY_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionMpCategoryCache(Long promotionId, List<CategoryVO> val) {
        Long companyId = InputDTOBuilder.getCompanyId();
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_CATEGORY_DB_KEY.getKey(companyId, promotionId), val, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.PROMOTION_MP_CATEGORY_DB_KEY.getExpireMins());
    }

    /**
     * 防止订单重复提交
     *
     * @param promotionId
     * @param orderTraceId
     */
    public static boolean lockPromotionPaymentRecord(Long promotionId, String orderTraceId) {
        // Stores 1 through add, not put, under (promotionId, orderTraceId) and returns add's
        // result. unlockPromotionPaymentRecord removes the same key; otherwise the entry remains
        // until its expiry.
        return getInstance().add(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_PAYMENT_RECORD_KEY.getKey(promotionId, orderTraceId), 1, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_PAYMENT_RECORD_KEY.getExpireMins());
    }

    /**
     * 删除 订单 防止订单重复提交锁
     */
    public static void unlockPromotionPaymentRecord(Long promotionId, String orderTraceId) {
        // Must be given the same promotionId and orderTraceId that were locked, or a different key
        // is removed.
        getInstance().remove(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_PAYMENT_RECORD_KEY.getKey(promotionId, orderTraceId));
    }

    /**
     * 防止订单重复提交
     *
     * @param promotionId
     * @param promotionLimitRuleId
     * @param userId
     */
    public static boolean lockPromotionIndividualLimit(Long promotionId, Long promotionLimitRuleId, Long userId) {
        // The lock covers one user under one limit rule of one promotion. Two users, or one user
        // on two rules, get separate keys. The result of add is returned as is.
        return getInstance().add(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_INDIVIDUAL_LIMIT_KEY.getKey(promotionId, promotionLimitRuleId, userId), 1, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_INDIVIDUAL_LIMIT_KEY.getExpireMins());
    }

    /**
     * 删除 个人限购 防止订单重复提交锁
     */
    public static void unlockPromotionIndividualLimit(Long promotionId, Long promotionLimitRuleId, Long userId) {
        // Builds the same three-part key as lockPromotionIndividualLimit, so all three ids must
        // match for the lock entry to be removed.
        getInstance().remove(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.LOCK_PROMOTION_INDIVIDUAL_LIMIT_KEY.getKey(promotionId, promotionLimitRuleId, userId));
    }

    public static MultiCacheResult<Long, List> readUserInfoCache(List<Long> userIds) {
        // Each user id is appended after the prefix, matching the single-userId key built by
        // setUserInfoCache.
        String keyPrefix = com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.QUERY_USER_INFO_BY_USERIDS_KEY.getKey() + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(userIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setUserInfoCache(Long userId, UserAPIDTO userApiDto) {
        getInstance().put(com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.QUERY_USER_INFO_BY_USERIDS_KEY.getKey(userId), userApiDto, com.calvatro.basics.mkt.cache.constant.PromotionCacheKey.QUERY_USER_INFO_BY_USERIDS_KEY.getExpireMins());
    }

    public static List<MerchantPromotionOutputVO> readMerchantPromotionCache(Long merchantId, Integer needPage, Integer page, Integer sort, List<Integer> promotionTypes) {
        // The raw get result goes through an unchecked cast, and a miss comes back as null. The
        // key is built from all five query arguments, so each page, sort and type-filter
        // combination has its own entry.
        return (List<MerchantPromotionOutputVO>) getInstance().get(PromotionCacheKey.MERCHANT_PROMOTION_CACHE_DB_KEY.getKey(merchantId, needPage, page, sort, promotionTypes));
    }

    public static void setMerchantPromotionCache(Long merchantId, List<MerchantPromotionOutputVO> val, Integer needPage, Integer page, Integer sort, List<Integer> promotionTypes) {
        getInstance().put(PromotionCacheKey.MERCHANT_PROMOTION_CACHE_DB_KEY.getKey(merchantId, needPage, page, sort, promotionTypes), val, PromotionCacheKey.MERCHANT_PROMOTION_CACHE_DB_KEY.getExpireMins());
    }

    public static Integer readMerchantPromotionCountCache(Long merchantId, Integer needPage, Integer page, Integer sort, List<Integer> promotionTypes) {
        // The count uses its own constant with the same five arguments as the listing, so a page
        // list and its count expire separately.
        return (Integer) getInstance().get(PromotionCacheKey.MERCHANT_PROMOTION_COUNT_CACHE_DB_KEY.getKey(merchantId, needPage, page, sort, promotionTypes));
    }

    public static void setMerchantPromotionCountCache(Long merchantId, int val, Integer needPage, Integer page, Integer sort, List<Integer> promotionTypes) {
        // The int is boxed to Integer by put, which is what readMerchantPromotionCountCache casts
        // back to.
        getInstance().put(PromotionCacheKey.MERCHANT_PROMOTION_COUNT_CACHE_DB_KEY.getKey(merchantId, needPage, page, sort, promotionTypes), val, PromotionCacheKey.MERCHANT_PROMOTION_COUNT_CACHE_DB_KEY.getExpireMins());
    }

    public static void setPromotionScopeRecordCache(Long promotionId, Long merchantId, Long companyId, List<PromotionScopeRecordPO> val) {
        // Holds a whole list per (companyId, merchantId, promotionId). The overload that takes one
        // PromotionScopeRecordPO writes under a different constant.
        getInstance().put(PromotionCacheKey.PROMOTION_SCOPE_RECORD_CACHE_DB_KEY.getKey(companyId, merchantId, promotionId), val, PromotionCacheKey.PROMOTION_SCOPE_RECORD_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionScopeRecordCache(List<Long> promotionIds, Long merchantId, Long companyId) {
        // The prefix covers company and merchant, so the ids passed here are promotion ids
        // appended last.
        String keyPrefix = PromotionCacheKey.PROMOTION_SCOPE_RECORD_CACHE_DB_KEY.getKey(companyId, merchantId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promotionIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionScopeRecordCache(PromotionScopeRecordPO val) {
        // val must be non-null, because its promotionId and mpId build the key. The record goes
        // under the long-time constant, which removePromotionScopeRecordCache evicts per mpId.
        getInstance().put(PromotionCacheKey.PROMOTION_SCOPE_RECORD_LONG_TIME_CACHE_DB_KEY.getKey(val.getPromotionId(), val.getMpId()), val, PromotionCacheKey.PROMOTION_SCOPE_RECORD_LONG_TIME_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<String, PromotionScopeRecordPO> readPromotionScopeRecordCache(List<String> promotionIdMpId) {
        // The prefix comes from the bare long-time constant. Each string supplies the promotion
        // and product part, which must match what getKey(promotionId, mpId) produces in the
        // setter.
        String keyPrefix = PromotionCacheKey.PROMOTION_SCOPE_RECORD_LONG_TIME_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<String, PromotionScopeRecordPO> multiCacheResult = getMultiForList(promotionIdMpId, keyPrefix, PromotionScopeRecordPO.class);
        return multiCacheResult;
    }

    /**
     * 测试多值接口用
     *
     * @param args
     */
    public static void main(String[] args) {
        // Prints the bare key, then builds a prefix the way the batch readers do and runs
        // getMultiForList on ids 20 and 21, discarding the result.
        System.out.println(PromotionCacheKey.PROMOTION_SCOPE_RECORD_CACHE_DB_KEY.getKey());
        String keyPrefix = PromotionCacheKey.PROMOTION_SCOPE_RECORD_CACHE_DB_KEY.getKey() + "_";
        List<Long> promotionIds = new ArrayList<>();
        promotionIds.add(20L);
        promotionIds.add(21L);
        getMultiForList(promotionIds, keyPrefix, List.class);
    }

    /**
     * 批量读取商品的促销sku缓存
     *
     * @param mpIds
     * @param companyId
     * @param promotionSkuKey
     * @return
     */
    public static MultiCacheResult<Long, List> readPromotionSkuCache(List<Long> mpIds, Long companyId, Integer promotionSkuKey) {
        // The prefix holds companyId and promotionSkuKey, so one product's SKU list is cached
        // separately for each SKU cache type. The ids passed are product ids.
        String keyPrefix = PromotionCacheKey.PROMOTION_SKU_CACHE_DB_KEY.getKey(companyId, promotionSkuKey) + "_";
        // The guard means the id list is serialized to JSON only when info logging is enabled.
        if (logger.isInfoEnabled()) {
            logger.info("查询促销sku入参：" + JSON.toJSONString(mpIds));
        }
        // Wall-clock milliseconds are taken around the batch read, and their difference is logged
        // as the lookup time: readings of 1000 and 1012 log 12.
        Long mils = System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(mpIds, keyPrefix, List.class);
        Long milsAfter = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询促销skus耗时：" + (milsAfter - mils));
            // Serializes the whole MultiCacheResult, so the log line grows with the number of
            // mpIds requested.
            logger.info("查询促销sku出参：" + JSON.toJSONString(multiCacheResult));
        }
        return multiCacheResult;
    }

    public static MultiCacheResult<Long, List> readPromotionSku1Cache(List<Long> mpIds, Long companyId, Integer promotionSkuKey) {
        // Same flow as readPromotionSkuCache but under the SKU1 constant, so it reads what
        // setPromotionSku1Cache writes.
        String keyPrefix = PromotionCacheKey.PROMOTION_SKU1_CACHE_DB_KEY.getKey(companyId, promotionSkuKey) + "_";
        if (logger.isInfoEnabled()) {
            logger.info("查询促销sku入参：" + JSON.toJSONString(mpIds));
        }
        Long mils = System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(mpIds, keyPrefix, List.class);
        Long milsAfter = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询促销skus耗时：" + (milsAfter - mils));
            logger.info("查询促销sku出参：" + JSON.toJSONString(multiCacheResult));
        }
        return multiCacheResult;
    }

    public static void setPromotionSkuCache(Long mpId, Long companyId, Integer promotionSkuKey, List<PromotionSkuPOExt> val) {
        // The key parts are companyId, promotionSkuKey and mpId in that order, matching the prefix
        // readPromotionSkuCache builds before appending each mpId.
        getInstance().put(PromotionCacheKey.PROMOTION_SKU_CACHE_DB_KEY.getKey(companyId, promotionSkuKey, mpId), val, PromotionCacheKey.PROMOTION_SKU_CACHE_DB_KEY.getExpireMins());

    }

    public static void setPromotionSku1Cache(Long mpId, Long companyId, Integer promotionSkuKey, List<PromotionSkuPOExt> val) {
        // Writes under the SKU1 constant with the same three-part key order as
        // setPromotionSkuCache.
        getInstance().put(PromotionCacheKey.PROMOTION_SKU1_CACHE_DB_KEY.getKey(companyId, promotionSkuKey, mpId), val, PromotionCacheKey.PROMOTION_SKU_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<String, List> readPromotionStoreSkuCache(List<String> promIdMpIds, String promotionChannelCode, Long companyId) {
        // The prefix is companyId then the channel code, with each string id appended, since
        // promIdMpId is the last key part in setPromotionStoreSkuCache.
        String keyPrefix = PromotionCacheKey.PROMOTION_STORE_SKU_CACHE_DB_KEY.getKey(companyId, promotionChannelCode) + "_";
        MultiCacheResult<String, List> multiCacheResult = getMultiForList(promIdMpIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionStoreSkuCache(String promIdMpId, String promotionChannelCode, List<PromotionSkuPO> giftItems, Long companyId) {
        getInstance().put(PromotionCacheKey.PROMOTION_STORE_SKU_CACHE_DB_KEY.getKey(companyId, promotionChannelCode, promIdMpId), giftItems, PromotionCacheKey.PROMOTION_STORE_SKU_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 清除商品在所有sku缓存类型下的key
     *
     * @param mpIds
     * @param companyId
     */

    public static void removePromotionSkuCache(final List<Long> mpIds, final Long companyId) {
        // Only mpIds is checked; companyId is captured as is.
        if (Collections3.isEmpty(mpIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long mpId : mpIds) {
                    // Covers every type value from PROMOTION_SKU_CACHE_TYPE_1 through
                    // PROMOTION_SKU_CACHE_TYPE_10 inclusive, because the type is part of both SKU
                    // keys. Each pass removes both the SKU entry and the SKU1 entry for the
                    // product.
                    for (int i = PromotionDict.PROMOTION_SKU_CACHE_TYPE_1; i <= PromotionDict.PROMOTION_SKU_CACHE_TYPE_10; i++) {
                        PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_SKU_CACHE_DB_KEY.getKey(companyId, i, mpId));
                        PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_SKU1_CACHE_DB_KEY.getKey(companyId, i, mpId));
                    }
                }
            }
        });
    }

    public static MultiCacheResult<String, SinglePromotionRuleVO> readPromotionMpSingleRuleCache(List<String> promIdMpIds, Long companyId) {
        // Each string key maps to one SinglePromotionRuleVO, so that class is passed rather than
        // List.class.
        String keyPrefix = PromotionCacheKey.PROMOTION_MP_SINGLE_RULE_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<String, SinglePromotionRuleVO> multiCacheResult = getMultiForList(promIdMpIds, keyPrefix, SinglePromotionRuleVO.class);
        return multiCacheResult;
    }

    public static void setPromotionMpSingleRuleCache(String promIdMpId, SinglePromotionRuleVO val, Long companyId) {
        getInstance().put(PromotionCacheKey.PROMOTION_MP_SINGLE_RULE_CACHE_DB_KEY.getKey(companyId, promIdMpId), val, PromotionCacheKey.PROMOTION_MP_SINGLE_RULE_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionSingleRuleCache(List<Long> promIds, Long companyId) {
        // Reads one list of single rules per promotion id, under a prefix built from companyId.
        String keyPrefix = PromotionCacheKey.PROMOTION_SINGLE_RULE_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionSingleRuleCache(Long promotionId, Long companyId, List<PromotionSingleRulePO> val) {
        getInstance().put(PromotionCacheKey.PROMOTION_SINGLE_RULE_CACHE_DB_KEY.getKey(companyId, promotionId), val, PromotionCacheKey.PROMOTION_SINGLE_RULE_CACHE_DB_KEY.getExpireMins());

    }

    @Deprecated
    public static MultiCacheResult<Long, List> readPromotionLimitCache(List<Long> promIds, Long companyId) {
        String keyPrefix = PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    @Deprecated
    public static void setPromotionLimitCache(Long promotionId, List<PromotionLimitPO> val, Long companyId) {
        getInstance().put(PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, promotionId), val, PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getExpireMins());
    }

    public static MultiCacheResult<Long, List> readPromotionLimitCache(List<Long> promIds, Long companyId, Long storeId, String channelCode) {
        // The prefix covers company, store and channel, and the five-argument
        // setPromotionLimitCache puts promotionId last. Reads and writes must use the same store
        // id, including PromotionDict.DEFAULT_STORE_ID where that is what was written.
        String keyPrefix = PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, storeId, channelCode) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(promIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    public static void setPromotionLimitCache(Long promotionId, List<PromotionLimitPO> val, Long companyId, Long storeId, String channelCode) {
        getInstance().put(PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, storeId, channelCode, promotionId), val, PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 删除指定门店和渠道下的促销限制缓存
     *
     * @param promotionIds
     * @param companyId
     * @param storeId
     * @param channelCode
     */
    public static void removePromotionLimitCache(final List<Long> promotionIds, final Long companyId, final Long storeId, final String channelCode) {
        // Uses the fully qualified Collections3, the same class as the import. An empty id list
        // queues nothing.
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionIds)) {
            return;
        }
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Long promId : promotionIds) {
                    // Removes one key per promotion for the single store and channel given, in the
                    // same order the five-argument setter uses.
                    PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, storeId, channelCode, promId));
                }
            }
        });
    }

    /**
     * 按渠道删除默认门店及指定门店下的促销限制缓存
     *
     * @param promotionId
     * @param companyId
     * @param promotionChannelCodes
     * @param storeIds
     */
    public static void removePromotionLimitCache(final Long promotionId, final Long companyId, final List<String> promotionChannelCodes, final List<Long> storeIds) {
        // Nothing is checked before queueing: promotionChannelCodes must be non-null, while
        // storeIds may be empty.
        ThreadPoolManageUtils.getRemovePromotionSkuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (String promotionChannelCode : promotionChannelCodes) {
                    // The default-store entry is removed for every channel, whatever storeIds
                    // holds. For example, 2 channels and 3 stores give 2 + 6 = 8 removals, and 2
                    // channels with no stores give 2.
                    PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, PromotionDict.DEFAULT_STORE_ID, promotionChannelCode, promotionId));
                    if (Collections3.isNotEmpty(storeIds)) {
                        for (Long storeId : storeIds) {
                            PromotionCache.getInstance().remove(PromotionCacheKey.PROMOTION_LIMIT_PROMID_CACHE_DB_KEY.getKey(companyId, storeId, promotionChannelCode, promotionId));
                        }
                    }
                }
            }
        });
    }

    public static Integer readPromotionProductCountCache(List<Long> promotionIds, String promotionChannelCode) {
        // The whole promotion id list is part of the key together with the channel, so a read
        // finds the entry only when given the same ids and channel as the write.
        return (Integer) getInstance().get(PromotionCacheKey.PROMOTION_PRODUCT_COUNT.getKey(promotionIds, promotionChannelCode));
    }

    public static void setPromotionProductCountCache(List<Long> promotionIds, String promotionChannelCode, Integer count) {

        getInstance().put(PromotionCacheKey.PROMOTION_PRODUCT_COUNT.getKey(promotionIds, promotionChannelCode), count, PromotionCacheKey.PROMOTION_PRODUCT_COUNT.getExpireMins());
    }

    public static List<MerchantProductVO> readPromotionTrialProductListCache(List<Long> promotionIds, Long merchantId, Integer needPage, Integer page, Long categoryId, Integer queryModel, Long areaId) {
        // Seven arguments build the key, and a miss returns null through the unchecked cast.
        return (List<MerchantProductVO>) getInstance().get(PromotionCacheKey.PROMOTION_TRIAL_PRODUCT_LIST.getKey(promotionIds, merchantId, needPage, page, categoryId, queryModel, areaId));
    }

    public static void setPromotionTrialProductListCache(List<Long> promotionIds, Long merchantId, List<MerchantProductVO> merchantProductVoList, Integer needPage, Integer page, Long categoryId, Integer queryModel, Long areaId) {
        // Stores the list under the same seven-part key that readPromotionTrialProductListCache
        // builds.
        getInstance().put(PromotionCacheKey.PROMOTION_TRIAL_PRODUCT_LIST.getKey(promotionIds, merchantId, needPage, page, categoryId, queryModel, areaId), merchantProductVoList, PromotionCacheKey.PROMOTION_PRODUCT_COUNT.getExpireMins());
    }
}
