/*
 * Creates, adjusts and soft-deletes the per-product purchase-limit records of a promotion in the
 * write database. The two init methods page through the promotion's limit rules 999 at a time and
 * keep only rules of limit type 3. Each kept rule is matched, by a "limitRef,promotionRuleId" key,
 * to a product scope record or a gift item. Each match is expanded per channel in the context into
 * a merchant-level record and per-store records, depending on which limits the rule sets, and each
 * page is batch-inserted. The sync and reverse methods pass sale-count and amount deltas, with the
 * current company id, to the DAO, and rollback marks every limit record of a promotion deleted.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.PromotionLimitWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 促销限制 主库Manage实现类
 */
@Service("promotionLimitWriteManage")
public class PromotionLimitWriteManageImpl implements PromotionLimitWriteManage {

    /**
     * 每次查询的数据条数
     */
    public static final Long PER_PAGE_COUNT = 999L;

    /**
     * Source of the rule templates read page by page in the init methods; each selected rule's id
     * becomes the ruleRef of the records built from it.
     */
    @Autowired
    private PromotionLimitRuleDAO promotionLimitRuleDaoWrite;

    /**
     * Target of the batch inserts, the counter updates and the soft-delete rollback.
     */
    @Autowired
    private PromotionLimitDAO promotionLimitDaoWrite;

    /**
     * Read only when the promotion type is 4 or 11, to turn gift items into scope records.
     */
    @Autowired
    private PromotionGiftItemDAO promotionGiftItemDaoWrite;

    /**
     * Supplies scope records for every promotion type other than 4 and 11.
     */
    @Resource(name = "promotionScopeRecordWriteManage")
    private PromotionScopeRecordWriteManage promotionScopeRecordWriteManage;

    /**
     * Supplies the mutex keys whose merchant or store records are skipped.
     */
    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;

    /**
     * Packs the added counts and amount, the channel, the store and the company id into one map
     * for the DAO's synPromotionTotalLimit statement, and returns that call's int result
     * unchanged; the statement receives the values only under these map keys.
     */
    @Override
    public int synPromotionTotalLimitWithTx(Long ruleRef, Integer addedMerchantSaleCount, Integer addedStoreSaleCount, Integer addedTotalSaleCount, BigDecimal addedSalesPromAmount, String channelCode, Long storeMerchantId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ruleRef", ruleRef);
        params.put("addedMerchantSaleCount", addedMerchantSaleCount);
        params.put("addedStoreSaleCount", addedStoreSaleCount);
        params.put("addedTotalSaleCount", addedTotalSaleCount);
        params.put("addedSalesPromAmount", addedSalesPromAmount);
        // Company id is read from SystemContext when the call is made, not passed by the caller.
        params.put("companyId", SystemContext.getCompanyId());
        params.put("channelCode",channelCode);
        params.put("storeMerchantId",storeMerchantId);
        return promotionLimitDaoWrite.synPromotionTotalLimit(params);
    }


    /**
     * Same map layout as the sync method but under reversed* keys, handed to
     * reversePromotionTotalLimit; its int result is returned unchanged.
     */
    @Override
    public int reversePromotionTotalLimitWithTx(Long ruleRef, Integer reversedMerchantSaleCount, Integer reversedStoreSaleCount, Integer reversedTotalSaleCount, BigDecimal reversedSalesPromAmount, String channelCode, Long storeMerchantId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ruleRef", ruleRef);
        params.put("reversedMerchantSaleCount", reversedMerchantSaleCount);
        params.put("reversedStoreSaleCount", reversedStoreSaleCount);
        params.put("reversedTotalSaleCount", reversedTotalSaleCount);
        params.put("reversedSalesPromAmount", reversedSalesPromAmount);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("channelCode",channelCode);
        params.put("storeMerchantId",storeMerchantId);
        return promotionLimitDaoWrite.reversePromotionTotalLimit(params);
    }

    /**
     * Builds limit records for the products in the promotion's scope. Throws business error 050445
     * with the promotion id when the context has no channel codes, before any query runs, since
     * records are produced once per channel.
     */
    @Override
    public void initPromotionLimitWithTx(PromotionContext promotionContext) {
        if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
            throw OdyExceptionFactory.businessException("050445", promotionContext.getPromotion().getId());
        }
        Long promotionId = promotionContext.getPromotion().getId();
        Integer promType = promotionContext.getPromotion().getPromType();
        List<PromotionLimitRulePO> promotionLimitRulePoList = null;
        //页码
        int n = 0;
        // Each pass reads one page and inserts its records, and the loop ends after the first
        // empty page, so N full pages cost N+1 rule queries. A continue inside do-while still
        // evaluates the while condition, so a page with no type-3 rules moves on to the next page
        // instead of stopping.
        do {
            List<PromotionLimitPO> promotionLimitRecordList = Lists.newArrayList();
            List<Long> limitMpIds = null;
            // For promotion types 4 and 11 no rule is queried, so the list stays null, nothing is
            // inserted and the loop exits after one pass.
            if (!Arrays.asList(new Integer[]{4, 11}).contains(promType)) {
                // n++ * PER_PAGE_COUNT gives offsets 0, 999, 1998 as n goes 0, 1, 2; a non-empty
                // appendMpIds narrows the rules to those limitRef values.
                promotionLimitRulePoList = queryPromotionLimitRulePage(promotionId, n++ * PER_PAGE_COUNT, PER_PAGE_COUNT, promotionContext.getAppendMpIds());
            }
            if (Collections3.isNotEmpty(promotionLimitRulePoList)) {
                // Groups the page by limitType; only rules in group 3, whose limitRef is used as
                // an mp id, are turned into records.
                Map<Integer, List<PromotionLimitRulePO>> limitType2PromotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRulePoList, "limitType");
                List<PromotionLimitRulePO> tmpPromotionLimitRulePoList = limitType2PromotionLimitRuleMap.get(3);
                if (Collections3.isEmpty(tmpPromotionLimitRulePoList)) {
                    continue;
                }
                List<Long> mpIdList = Collections3.extractToList(tmpPromotionLimitRulePoList, "limitRef");
                // Scope records are looked up only for the mp ids on this page, so each lookup is
                // bounded by the page size.
                List<PromotionScopeRecordPO> promotionScopeRecordList = queryPromotionScopeRecordList(promotionContext.getPromotion(), mpIdList);
                promotionLimitRecordList.addAll(this.getMerchantProductPromotionLimitRecordList(tmpPromotionLimitRulePoList, promotionScopeRecordList, promotionContext));
            }
            // Skipped when nothing matched, so no empty batch insert is issued.
            if (Collections3.isNotEmpty(promotionLimitRecordList)) {
                promotionLimitDaoWrite.batchInsert(promotionLimitRecordList);
            }
        } while (Collections3.isNotEmpty(promotionLimitRulePoList));
    }

    /**
     * Gift variant of the init method: same channel check and paging, but it reads rules for all
     * limitRef values and matches them against the gift items already held in the context rather
     * than scope records from the database.
     */
    @Override
    public void initGiftPromotionLimitWithTx(PromotionContext promotionContext) {
        if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
            throw OdyExceptionFactory.businessException("050445", promotionContext.getPromotion().getId());
        }
        Long promotionId = promotionContext.getPromotion().getId();
        List<PromotionLimitRulePO> promotionLimitRulePoList = null;
        //页码
        int n = 0;
        do {
            List<PromotionLimitPO> promotionLimitRecordList = Lists.newArrayList();
            List<Long> limitMpIds = null;
            // Queried for every promotion type, unlike the product variant, and with no mp id
            // filter, so the promotion's whole rule set is paged.
            promotionLimitRulePoList = queryPromotionLimitRulePage(promotionId, n++ * PER_PAGE_COUNT, PER_PAGE_COUNT, null);
            if (Collections3.isNotEmpty(promotionLimitRulePoList)) {
                Map<Integer, List<PromotionLimitRulePO>> limitType2PromotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRulePoList, "limitType");
                List<PromotionLimitRulePO> tmpPromotionLimitRulePoList = limitType2PromotionLimitRuleMap.get(3);
                if (Collections3.isEmpty(tmpPromotionLimitRulePoList)) {
                    continue;
                }
                //促销所属赠品
                List<PromotionGiftItemPO> gifts = promotionContext.getGifts();
                // The same gift list is matched against every page; a gift whose key matches no
                // type-3 rule on a page adds nothing for that page.
                promotionLimitRecordList.addAll(this.getGiftLimitRecordList(tmpPromotionLimitRulePoList, gifts, promotionContext));
            }
            if (Collections3.isNotEmpty(promotionLimitRecordList)) {
                promotionLimitDaoWrite.batchInsert(promotionLimitRecordList);
            }
        } while (Collections3.isNotEmpty(promotionLimitRulePoList));
    }

    /**
     * 组装赠品限购
     */
    private List<PromotionLimitPO> getGiftLimitRecordList(List<PromotionLimitRulePO> promotionLimitRulePoList,
                                                          List<PromotionGiftItemPO> gifts, PromotionContext promotionContext) {
        // Builds records only for type-3 rules that match a gift; a rule with no matching gift is
        // skipped.
        List<PromotionLimitPO> promotionLimitRecordList = Lists.newArrayList();
        //记录赠品与子促销的对应
        Map<String, PromotionGiftItemPO> mpId2PromotionGiftMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(gifts)) {
            for (PromotionGiftItemPO promotionGiftItemPo : gifts) {
                Long promotionRuleId = promotionGiftItemPo.getPromotionRuleId();
                // A rule id of 0 is treated as none so that gift and rule keys agree: a gift with
                // rule id 0 and a rule with a null rule id both give a key like "5001,null".
                if (promotionRuleId != null && promotionRuleId == 0) {
                    promotionRuleId = null;
                }
                //通过这个关联可以找到限购和范围的关联
                String key = promotionGiftItemPo.getGiftRef() + "," + promotionRuleId;
                // A later gift with the same giftRef and rule id replaces the earlier one in the
                // map.
                mpId2PromotionGiftMap.put(key, promotionGiftItemPo);
            }
        }
        //遍历限购记录,只获取赠品
        for (PromotionLimitRulePO promotionLimitRulePo : promotionLimitRulePoList) {
            Long promotionRuleId = promotionLimitRulePo.getPromotionRuleId();
            if (promotionRuleId != null && promotionRuleId == 0) {
                promotionRuleId = null;
            }
            String key = promotionLimitRulePo.getLimitRef() + "," + promotionRuleId;
            PromotionGiftItemPO giftItem = mpId2PromotionGiftMap.get(key);
            if (giftItem == null) {
                continue;
            }
            // Per channel: one merchant-level record if channelMerchantLimit is non-zero, plus one
            // per store id if channelStoreLimit is non-zero and the context lists stores. Example:
            // 2 channels, 3 stores and both limits set give 2 + 6 = 8 records for one rule.
            for (String promotionChannelCode : promotionContext.getChannelCodes()) {
                if (promotionLimitRulePo.getChannelMerchantLimit() != null && promotionLimitRulePo.getChannelMerchantLimit() != 0) {
                    // Merchant-level rows pass PromotionDict.DEFAULT_STORE_ID as the store id,
                    // which is how buildPromotionLimitRecord chooses the merchant limit fields;
                    // the gift's priority is copied onto the record.
                    PromotionLimitPO insertPromotionLimitPo = buildPromotionLimitRecord(giftItem.getPromotionId(), giftItem.getMerchantId(), giftItem.getProductId(), promotionLimitRulePo, promotionChannelCode, PromotionDict.DEFAULT_STORE_ID, giftItem.getPriority());
                    promotionLimitRecordList.add(insertPromotionLimitPo);
                }
                if (promotionLimitRulePo.getChannelStoreLimit() != null && promotionLimitRulePo.getChannelStoreLimit() != 0) {
                    if (Collections3.isNotEmpty(promotionContext.getStoreMerchantIds())) {
                        for (Long promotionStoreId : promotionContext.getStoreMerchantIds()) {
                            PromotionLimitPO insertPromotionLimitPo = buildPromotionLimitRecord(giftItem.getPromotionId(), giftItem.getMerchantId(), giftItem.getProductId(), promotionLimitRulePo, promotionChannelCode, promotionStoreId, giftItem.getPriority());
                            promotionLimitRecordList.add(insertPromotionLimitPo);
                        }
                    }
                }
            }
        }
        return promotionLimitRecordList;
    }

    /**
     * Product counterpart of getGiftLimitRecordList. It matches rules to scope records by the same
     * key, also skips any scope-record, channel and store combination found in the mutex key set,
     * and leaves priority null.
     */
    private List<PromotionLimitPO> getMerchantProductPromotionLimitRecordList(List<PromotionLimitRulePO> promotionLimitRulePoList,
                                                                              List<PromotionScopeRecordPO> promotionScopeRecordList,
                                                                              PromotionContext promotionContext) {
        List<PromotionLimitPO> promotionLimitRecordList = Lists.newArrayList();
        //记录存在子促销的商品范围
        Map<String, PromotionScopeRecordPO> mpId2PromotionScopeRecordMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            for (PromotionScopeRecordPO promotionScopeRecordPo : promotionScopeRecordList) {
                Long promotionRuleId = promotionScopeRecordPo.getPromotionRuleId();
                if (promotionRuleId != null && promotionRuleId == 0) {
                    promotionRuleId = null;
                }
                //通过商品范围和子促销的关联找到限购记录
                String key = promotionScopeRecordPo.getMpId() + "," + promotionRuleId;
                mpId2PromotionScopeRecordMap.put(key, promotionScopeRecordPo);
            }
        }
        // Starts empty, so with no scope records every combination passes the mutex check.
        Set<String> mutexKeySet = Sets.newHashSet();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            List<Long> promotionScopeRecordIdList = Collections3.extractToList(promotionScopeRecordList, "id");
            // Mutex keys are fetched once per page for all scope record ids, then checked in
            // memory.
            mutexKeySet = promotionMutexManage.getMutexKeyByPsrIdList(promotionScopeRecordIdList);
        }
        //遍历限购记录
        for (PromotionLimitRulePO promotionLimitRulePo : promotionLimitRulePoList) {
            Long promotionRuleId = promotionLimitRulePo.getPromotionRuleId();
            if (promotionRuleId != null && promotionRuleId == 0) {
                promotionRuleId = null;
            }
            String key = promotionLimitRulePo.getLimitRef() + "," + promotionRuleId;
            PromotionScopeRecordPO promotionScopeRecordPo = mpId2PromotionScopeRecordMap.get(key);
            if (promotionScopeRecordPo == null) {
                continue;
            }
            for (String promotionChannelCode : promotionContext.getChannelCodes()) {
                if (promotionLimitRulePo.getChannelMerchantLimit() != null && promotionLimitRulePo.getChannelMerchantLimit() != 0) {
                    // Key format is scopeRecordId;channel;storeId, with DEFAULT_STORE_ID standing
                    // for the merchant-level row; it must match the strings getMutexKeyByPsrIdList
                    // returns for anything to be skipped.
                    String mutexMerchantKey = promotionScopeRecordPo.getId() + ";" + promotionChannelCode + ";" + PromotionDict.DEFAULT_STORE_ID;
                    if (!mutexKeySet.contains(mutexMerchantKey)) {
                        PromotionLimitPO insertPromotionLimitPo = buildPromotionLimitRecord(promotionScopeRecordPo.getPromotionId(), promotionScopeRecordPo.getMerchantId(), promotionScopeRecordPo.getProductId(), promotionLimitRulePo, promotionChannelCode, PromotionDict.DEFAULT_STORE_ID, null);
                        promotionLimitRecordList.add(insertPromotionLimitPo);
                    }
                }
                if (promotionLimitRulePo.getChannelStoreLimit() != null && promotionLimitRulePo.getChannelStoreLimit() != 0) {
                    if (Collections3.isNotEmpty(promotionContext.getStoreMerchantIds())) {
                        for (Long promotionStoreId : promotionContext.getStoreMerchantIds()) {
                            // The store-level key uses the real store id, so one store can be
                            // skipped while the other stores still get records.
                            String mutexStoreKey = promotionScopeRecordPo.getId() + ";" + promotionChannelCode + ";" + promotionStoreId;
                            if (!mutexKeySet.contains(mutexStoreKey)) {
                                PromotionLimitPO insertPromotionLimitPo = buildPromotionLimitRecord(promotionScopeRecordPo.getPromotionId(), promotionScopeRecordPo.getMerchantId(), promotionScopeRecordPo.getProductId(), promotionLimitRulePo, promotionChannelCode, promotionStoreId, null);
                                promotionLimitRecordList.add(insertPromotionLimitPo);
                            }
                        }
                    }
                }
            }
        }
        return promotionLimitRecordList;
    }

    /**
     * Fills a new limit record from a rule and a target; limitType is always the merchant-product
     * constant, whatever the rule's own type. Exactly one counter pair is set: a store id equal to
     * DEFAULT_STORE_ID gets the merchant limit with sale count 0, any other store id gets the
     * store limit with sale count 0, and the other pair stays unset.
     */
    private PromotionLimitPO buildPromotionLimitRecord(Long promotionId, Long merchantId, Long productId, PromotionLimitRulePO promotionLimitRulePo, String promotionChannelCode, Long promotionStoreId, Integer priority) {
        PromotionLimitPO insertPromotionLimitPo = new PromotionLimitPO();
        insertPromotionLimitPo.setPromotionId(promotionId);
        insertPromotionLimitPo.setRuleRef(promotionLimitRulePo.getId());
        insertPromotionLimitPo.setRuleType(promotionLimitRulePo.getRuleType());
        insertPromotionLimitPo.setLimitType(BackPromotionConstant.PROMOTION_LIMIT_LIMIT_TYPE_MERCHANT_PRODUCT);
        insertPromotionLimitPo.setLimitRef(promotionLimitRulePo.getLimitRef());
        insertPromotionLimitPo.setPromotionRuleId(promotionLimitRulePo.getPromotionRuleId());
        insertPromotionLimitPo.setMerchantId(merchantId);
        insertPromotionLimitPo.setChannelCode(promotionChannelCode);
        insertPromotionLimitPo.setProductId(productId);
        insertPromotionLimitPo.setStoreMerchantId(promotionStoreId);
        insertPromotionLimitPo.setPriority(priority);
        // The store id passed in decides which limit the record carries, independent of which
        // limits the rule itself has set.
        if (PromotionDict.DEFAULT_STORE_ID.equals(promotionStoreId)) {
            insertPromotionLimitPo.setChannelMerchantLimit(promotionLimitRulePo.getChannelMerchantLimit());
            insertPromotionLimitPo.setChannelMerchantSaleCount(0);
        } else {
            insertPromotionLimitPo.setChannelStoreLimit(promotionLimitRulePo.getChannelStoreLimit());
            insertPromotionLimitPo.setChannelStoreSaleCount(0);
        }
        insertPromotionLimitPo.setIsDeleted(0);
        insertPromotionLimitPo.setIsAvailable(1);
        insertPromotionLimitPo.setCreateTime(new Date());
        insertPromotionLimitPo.setCompanyId(SystemContext.getCompanyId());
        return insertPromotionLimitPo;
    }

    /**
     * Reads one page of the promotion's rules by offset and row count; a null or empty mpIds list
     * means no limitRef filter. Offset and count are narrowed to int with intValue().
     */
    private List<PromotionLimitRulePO> queryPromotionLimitRulePage(Long promotionId, Long start, Long count, List<Long> mpIds) {
        PromotionLimitRulePOExample plrExample = new PromotionLimitRulePOExample();
        PromotionLimitRulePOExample.Criteria plrCriteria = plrExample.createCriteria();
        plrCriteria.andPromotionIdEqualTo(promotionId);
        if (Collections3.isNotEmpty(mpIds)) {
            plrCriteria.andLimitRefIn(mpIds);
        }
        plrExample.setOffset(start.intValue());
        plrExample.setRows(count.intValue());
        return promotionLimitRuleDaoWrite.selectByExample(plrExample);
    }

    /**
     * Returns scope records for the given mp ids, or an empty list without querying when none are
     * given. For types 4 and 11 it copies each non-deleted gift item whose giftRef is listed into
     * a new scope record, taking mpId from giftRef and leaving id unset. Other types delegate to
     * the scope-record manager with its last two filters null.
     */
    private List<PromotionScopeRecordPO> queryPromotionScopeRecordList(PromotionPO promotionPo, List<Long> mpIdList) {
        if (Collections3.isEmpty(mpIdList)) {
            return Lists.newArrayList();
        }
        // Integer.valueOf(...).equals avoids unboxing a null promType.
        if (Integer.valueOf(4).equals(promotionPo.getPromType()) || Integer.valueOf(11).equals(promotionPo.getPromType())) {
            PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
            example.createCriteria()
                    .andPromotionIdEqualTo(promotionPo.getId())
                    .andGiftRefIn(mpIdList)
                    .andIsDeletedEqualTo(0);
            List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDaoWrite.selectByExample(example);
            List<PromotionScopeRecordPO> result = Lists.newArrayList();
            if (Collections3.isNotEmpty(promotionGiftItemList)) {
                for (PromotionGiftItemPO promotionGiftItemPo : promotionGiftItemList) {
                    PromotionScopeRecordPO promotionScopeRecordPo = new PromotionScopeRecordPO();
                    promotionScopeRecordPo.setMpId(promotionGiftItemPo.getGiftRef());
                    promotionScopeRecordPo.setMerchantId(promotionGiftItemPo.getMerchantId());
                    promotionScopeRecordPo.setProductId(promotionGiftItemPo.getProductId());
                    promotionScopeRecordPo.setPromotionId(promotionGiftItemPo.getPromotionId());
                    promotionScopeRecordPo.setPromotionRuleId(promotionGiftItemPo.getPromotionRuleId());
                    result.add(promotionScopeRecordPo);
                }
            }
            return result;
        } else {
            return promotionScopeRecordWriteManage.queryPromotionScopeRecordPo(promotionPo.getId(), mpIdList, null, null);
        }
    }

    /**
     * Soft delete: sets isDeleted to 1 on every limit record of the promotion regardless of its
     * current state. The selective update writes only the non-null fields of the template record,
     * so limits and counters are left as they are.
     */
    @Override
    public void rollbackPromotionLimitWithTx(Long promotionId) {
        PromotionLimitPOExample example = new PromotionLimitPOExample();
        example.createCriteria()
                .andPromotionIdEqualTo(promotionId);
        PromotionLimitPO record = new PromotionLimitPO();
        record.setIsDeleted(1);
        promotionLimitDaoWrite.updateByExampleSelective(record, example);
    }
}
