package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionIndividualLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.output.CommodityInfoOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.CommodityInfoInputVo;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

    @Resource
    private PromotionIndividualLimitDAO promotionIndividualLimitDAO;
    @Resource
    private PromotionDAO promotionDaoRead;
    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;
    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDaoRead;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDaoRead;

    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    public static final Integer PATCHGROUPONTYPE = 2;
    public static final Integer CUTPRICETYPE = 3;
    public static final Integer DEFAULT_MAX_PAGE_SIZE = 500;

    private void updateMerchantOrStoreSaleCountFromCache(List<PromotionLimitPO> promotionLimitList) {
        RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
        for (PromotionLimitPO promotionLimit: promotionLimitList) {
            // Rows on the default store id take the channel-merchant sold count, and all other
            // rows take the channel-store count. Each counter is read only when the matching limit
            // is set.
            if (PromotionDict.DEFAULT_STORE_ID.equals(promotionLimit.getStoreMerchantId())) {
                if (null != promotionLimit.getChannelMerchantLimit()) {
                    String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(promotionLimit.getRuleRef(),
                            promotionLimit.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
                    Long currChannelMerchantSaleCount = redisCache.getCounter(channelMerchantSaleCountRedisCacheKey);
                    // A missing Redis counter leaves the sold count from the database unchanged.
                    // The Long is cut to int, so counts past Integer.MAX_VALUE would wrap.
                    if (null != currChannelMerchantSaleCount) {
                        promotionLimit.setChannelMerchantSaleCount(currChannelMerchantSaleCount.intValue());
                    }
                }
            }
            if (!PromotionDict.DEFAULT_STORE_ID.equals(promotionLimit.getStoreMerchantId())) {
                if (null != promotionLimit.getChannelStoreLimit()) {
                    String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimit.getRuleRef(),
                            promotionLimit.getChannelCode(), promotionLimit.getStoreMerchantId());
                    Long currChannelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);
                    if (null != currChannelStoreSaleCount) {
                        promotionLimit.setChannelStoreSaleCount(currChannelStoreSaleCount.intValue());
                    }
                }
            }
        }
    }



    /**
     * 商品信息插件 分页查询促销商品信息
     * @param inputDTO
     * @return
     */
    @Override
    public PageResult<CommodityInfoOutputDTO> getPromotionCommodityInfo(InputDTO<CommodityInfoInputVo> inputDTO) {
        PageResult<CommodityInfoOutputDTO> pageResult = new PageResult<CommodityInfoOutputDTO>();
        CommodityInfoInputVo commodityInfoInputVo = inputDTO.getData();

        Map<String, Object> map = new HashMap<String, Object>();
        // With no input data, an empty PageResult with no total is returned.
        if (null != commodityInfoInputVo) {
            map.put("merchantIds", commodityInfoInputVo.getMerchantIds());
            map.put("storeIds", commodityInfoInputVo.getStoreIds());
            map.put("type", commodityInfoInputVo.getType());
            map.put("promotionType", commodityInfoInputVo.getPromotionType());
            map.put("themeId", commodityInfoInputVo.getThemeId());
            map.put("themeName", commodityInfoInputVo.getThemeName());
            map.put("startTime", commodityInfoInputVo.getStartTime());
            map.put("endTime", commodityInfoInputVo.getEndTime());
            map.put("mmpIds", commodityInfoInputVo.getMmpIds());
            map.put("channelCode", commodityInfoInputVo.getChannelCode());
            //公司下商品
            map.put("companyId", inputDTO.getCompanyId());
            //单页商品查询数量限制
            if (commodityInfoInputVo.getItemsPerPage() > DEFAULT_MAX_PAGE_SIZE) {
                commodityInfoInputVo.setItemsPerPage(DEFAULT_MAX_PAGE_SIZE);
            }
            // Pages are 1-based: page 1 with 20 per page gives start 0, page 3 gives start 40.
            // Page 0 or lower gives a negative offset.
            map.put("start", (commodityInfoInputVo.getCurrentPage() - 1) * commodityInfoInputVo.getItemsPerPage());
            map.put("itemsPerPage", commodityInfoInputVo.getItemsPerPage());

            // Group-buy (2) and price-cut (3) queries that are filtered by mmpIds return an empty
            // page without touching the database.
            if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(commodityInfoInputVo.getMmpIds()) && commodityInfoInputVo.getType()!=null &&  ( PATCHGROUPONTYPE.equals(commodityInfoInputVo.getType()) || CUTPRICETYPE.equals(commodityInfoInputVo.getType()))){
                return pageResult;
            }

            int total = 0;
            total = promotionDaoRead.queryPromotionCommodityCount(map);
            // The list query only runs when the count is positive; otherwise listObj stays unset
            // and total is 0.
            if (total > 0) {
                List<CommodityInfoOutputDTO> commodityInfoOutputDtoList = promotionDaoRead.queryPromotionCommodityInfo(map);
                pageResult.setListObj(commodityInfoOutputDtoList);
            }
            pageResult.setTotal(total);
            return pageResult;
        }

        return pageResult;
    }

    /**
     * 缓存赠品信息
     * @param giftItemList
     * @param channelCode
     * @param companyId
     */
    private void setPromotionGiftItemCache(List<PromotionGiftItemPO> giftItemList, String channelCode,
                                           Long companyId, int type) {
        Map<Long, List<PromotionGiftItemPO>> giftItemPartPromMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartPromEntry: giftItemPartPromMap.entrySet()) {
            Map<Long, List<PromotionGiftItemPO>> giftItemPartStoreMap = new HashMap<Long, List<PromotionGiftItemPO>>();
            // The type decides the second cache key part: store id, gift ref or merchant id. Any
            // other type leaves the map empty, so nothing is cached.
            if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
                giftItemPartStoreMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "storeId");
            } else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
                giftItemPartStoreMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "giftRef");
            } else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
                giftItemPartStoreMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "merchantId");
            }
            for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartStoreEntry: giftItemPartStoreMap.entrySet()) {
                // Cache keys join the promotion id and the second part with "_", the same shape
                // that buildPromStoreIds makes.
                String promObjId = giftItemPartPromEntry.getKey() + "_" + giftItemPartStoreEntry.getKey();
                PromotionCache.setPromotionGiftItemCache(promObjId, channelCode, giftItemPartStoreEntry.getValue(), companyId, type);
            }
        }
    }


    /**
     * 缓存促销商品信息
     * @param giftItemList
     * @param channelCode
     * @param companyId
     */
    private void setPromotionSkuCache(List<PromotionSkuPO> giftItemList, String channelCode,
                                      Long companyId) {
        Map<Long, List<PromotionSkuPO>> skuPartPromMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionSkuPO>> skuPartPromEntry: skuPartPromMap.entrySet()) {
            // SKUs are cached per promotion and store, with keys "promotionId_storeMerchantId",
            // matching the keys read in getPromotionSkuListWithCache.
            Map<Long, List<PromotionSkuPO>> skuPartStoreMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                    skuPartPromEntry.getValue(), "storeMerchantId");
            for (Map.Entry<Long, List<PromotionSkuPO>> skuPartStoreEntry: skuPartStoreMap.entrySet()) {
                String promStoreId = skuPartPromEntry.getKey() + "_" + skuPartStoreEntry.getKey();
                PromotionCache.setPromotionStoreSkuCache(promStoreId, channelCode, skuPartStoreEntry.getValue(), companyId);
            }
        }
    }

    /**
     * 缓存赠品信息
     * @param giftItemList
     * @param companyId
     */
    private void setPromotionGiftItemCache(List<PromotionGiftItemPO> giftItemList, Long companyId) {
        Map<Long, List<PromotionGiftItemPO>> giftItemPartPromMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartPromEntry: giftItemPartPromMap.entrySet()) {
            PromotionCache.setPromotionGiftItemCache(giftItemPartPromEntry.getKey(), giftItemPartPromEntry.getValue(), companyId);
        }
    }

    /**
     * 创建促销活动 门店 组合
     * @param promotionIds
     * @param storeIds
     * @return
     */
    private List<String> buildPromStoreIds(List<Long> promotionIds, List<Long> storeIds) {
        List<String> promStoreIds = Lists.newArrayList();
        // Makes every promotion and store pair. Example: 2 promotions and 3 stores give 6 keys; an
        // empty list on either side gives none.
        for (Long promId: promotionIds) {
            for (Long storeId: storeIds) {
                promStoreIds.add(promId + "_" + storeId);
            }
        }
        return promStoreIds;
    }

    /**
     * 查询促销赠品表
     * @param promotionIdList
     * @param companyId
     * @return
     */
    private List<PromotionGiftItemPO> getPromotionGiftItemList(List<Long> promotionIdList, Long companyId,
                                                               List<Long> storeIds, String channelCode, List<Long> merchantIds, List<Long> mpIds) {
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        // Store, product and merchant filters are added only when given; empty lists leave that
        // column unfiltered. Company, promotion and not-deleted are always applied.
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(storeIds)) {
            criteria.andStoreIdIn(storeIds);
        }
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpIds)) {
            criteria.andMasterRefIn(mpIds);
        }
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(merchantIds)) {
            criteria.andMerchantIdIn(merchantIds);
        }
        criteria.andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDaoRead.selectByExample(example);
        return promotionGiftItemList;
    }

    /**
     * 根据用户限购调整赠品数量
     *
     * @param promotionGiftItemList
     * @return
     */
    @Override
    public List<PromotionGiftItemPO> getPromotionGiftItemPos(List<Long> promotionIdList, List<PromotionGiftItemPO> promotionGiftItemList, Long userId) {
        PromotionIndividualLimitPOExample poExample = new PromotionIndividualLimitPOExample();
        PromotionIndividualLimitPOExample.Criteria poExampleCriteria = poExample.createCriteria();
        poExampleCriteria.andPromotionIdIn(promotionIdList)
                .andIsDeletedEqualTo(0)
                .andCustomerIdEqualTo(userId);
        List<PromotionIndividualLimitPO> individualLimitPoList = promotionIndividualLimitDAO.selectByExample(poExample);
        // With no individual limit records for this user, the gift list is returned as given,
        // without copying or capping it.
        if (CollectionUtils.isEmpty(individualLimitPoList)) {
            return promotionGiftItemList;
        }
        PromotionLimitRulePOExample rulePOExample = new PromotionLimitRulePOExample();
        rulePOExample.createCriteria().andPromotionIdIn(promotionIdList).andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> promotionLimitRulePos = promotionLimitRuleDaoRead.selectByExample(rulePOExample);
        if(CollectionUtils.isEmpty(promotionLimitRulePos)){
            return  promotionGiftItemList;
        }
        List<PromotionGiftItemPO>  newPromotionGiftItemList  = Lists.newArrayList();
        Map<Long, List<PromotionLimitRulePO>> ruleMap = promotionLimitRulePos.stream().collect(Collectors.groupingBy(PromotionLimitRulePO::getPromotionId));
        // Built after both early returns, so the grouping only runs when the user has limit
        // records and the promotions have limit rules.
        Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> map = getIndividualLimitPoListGroupByMap(individualLimitPoList);
        for (PromotionGiftItemPO giftItemPO : promotionGiftItemList) {
            Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>> mapMap = map.get(giftItemPO.getPromotionId());
            // Gifts of promotions where the user has no purchase record are kept as they are.
            if(mapMap ==null){
                newPromotionGiftItemList.add(giftItemPO);
                continue;
            }
            List<PromotionLimitRulePO> promotionLimitRuleList = ruleMap.get(giftItemPO.getPromotionId());
            if(CollectionUtils.isEmpty(promotionLimitRuleList)){
                newPromotionGiftItemList.add(giftItemPO);
                continue;
            }
            // A gift may match several limit rules, and each match that passes adds it again, so
            // the returned list can hold the same item more than once.
            for (PromotionLimitRulePO promotionLimitRulePo : promotionLimitRuleList) {
                // A rule applies only when it belongs to the same promotion rule as the gift and
                // its limitRef names either the gift's main product (mmpId) or the gift itself
                // (giftRef).
                boolean isItems = giftItemPO.getPromotionRuleId().equals((promotionLimitRulePo.getPromotionRuleId()));
                boolean isProduct = promotionLimitRulePo.getLimitRef().equals(giftItemPO.getMmpId())
                        || promotionLimitRulePo.getLimitRef().equals(giftItemPO.getGiftRef());
                if (isItems && (isProduct)) {
                    // The individual-limit map is keyed by ruleRef, and it is looked up here with
                    // the limit rule's id, so these two must hold the same value for the cap to
                    // apply.
                    Map<Long, Optional<PromotionIndividualLimitPO>> longOptionalMap = mapMap.get(promotionLimitRulePo.getId());
                    if(longOptionalMap ==null){
                        newPromotionGiftItemList.add(giftItemPO);
                        // continue here only moves on to the next limit rule, so an unmatched rule
                        // still lets the gift through unchanged.
                        continue;
                    }
                    Optional<PromotionIndividualLimitPO> limitPO = longOptionalMap.get(promotionLimitRulePo.getLimitRef());
                    if(!limitPO.isPresent()){
                        newPromotionGiftItemList.add(giftItemPO);
                        continue;
                    }
                    PromotionIndividualLimitPO promotionIndividualLimitPO  = limitPO.get();
                    // The usable quota is the smallest of the individual, merchant and store
                    // limits, so a gift is capped by whichever limit is tightest. Example: limits
                    // 5, 10 and 8 give min 5.
                    int min = Math.min(promotionLimitRulePo.getChannelIndividualLimit(),
                                    Math.min(promotionLimitRulePo.getChannelMerchantLimit(), promotionLimitRulePo.getChannelStoreLimit()));
                    // A gift is kept only while the user's sold count is below the quota; at or
                    // above it the gift is dropped from the result, not passed through.
                    if(min>promotionIndividualLimitPO.getChannelSaleCount()){
                        // When the already-sold count plus this gift would pass the quota, the
                        // gift count is cut to what is left. Example: min 5, sold 3, giftNum 4
                        // gives 3+4=7>5, so giftNum becomes 2.
                        if (min < promotionIndividualLimitPO.getChannelSaleCount()+giftItemPO.getGiftNum()) {
                            // This changes the caller's PromotionGiftItemPO in place, not a copy.
                            giftItemPO.setGiftNum(min-promotionIndividualLimitPO.getChannelSaleCount());
                        }
                        newPromotionGiftItemList.add(giftItemPO);
                    }
                }
            }
        }
        return newPromotionGiftItemList;
    }


    /**
     * 获取分组 list
     * @param list
     * @return
     */
    private Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> getIndividualLimitPoListGroupByMap(List<PromotionIndividualLimitPO> list) {
        Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(list)){
            return map;
        }
        // Nested grouping is promotionId, then ruleRef, then limitRef; each leaf keeps the record
        // with the highest channelSaleCount, so duplicate limit rows for one user collapse to the
        // largest sold count. groupingBy never makes empty groups, so every leaf Optional holds a
        // value.
        return list.stream().collect(Collectors.groupingBy(PromotionIndividualLimitPO::getPromotionId,
                Collectors.groupingBy(PromotionIndividualLimitPO::getRuleRef,
                        Collectors.groupingBy(PromotionIndividualLimitPO::getLimitRef,
                                Collectors.maxBy(Comparator.comparing(PromotionIndividualLimitPO::getChannelSaleCount))))));

    }

    /**
     * 查询促销商品 with 缓存
     * @param promStoreIds
     * @param companyId
     * @param channelCode
     * @return
     */
    private List<PromotionSkuPO> getPromotionSkuListWithCache(List<String> promStoreIds, Long companyId, String channelCode) {
        List<PromotionSkuPO> promotionSkuList = new ArrayList<PromotionSkuPO>();
        // The cache gives back hit lists and the keys that missed; only the misses go to the
        // database.
        MultiCacheResult<String, List> multiCacheResult = PromotionCache.readPromotionStoreSkuCache(
                promStoreIds, channelCode, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCachePromStoreIds = multiCacheResult.getNotInCacheList();
        for (List e: inCacheList) {
            promotionSkuList.addAll(e);
        }
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCachePromStoreIds)) {
            return promotionSkuList;
        }
        Set<Long> promIds = Sets.newHashSet();
        Set<Long> storeIds = Sets.newHashSet();
        for (String promStoreId: notInCachePromStoreIds) {
            // Keys are built as promotionId + "_" + storeId, so index 0 is the promotion and index
            // 1 the store; a key without "_" throws ArrayIndexOutOfBoundsException.
            String[] promStoreIdArr = promStoreId.split("_");
            promIds.add(Long.parseLong(promStoreIdArr[0]));
            storeIds.add(Long.parseLong(promStoreIdArr[1]));
        }
        if (!com.calvatro.back.common.business.utils.Collections3.isEmpty(promIds) && !com.calvatro.back.common.business.utils.Collections3.isEmpty(storeIds)) {
            // The query uses the cross product of all missed promotions and stores, so it can
            // return rows for pairs that were already cached; the contains check below keeps only
            // the pairs that missed.
            List<PromotionSkuPO> querySkuList = getPromotionSkuList(Lists.newArrayList(promIds), companyId, channelCode,
                    Lists.newArrayList(storeIds));
            if (com.calvatro.back.common.business.utils.Collections3.isEmpty(querySkuList)) {
                // An empty query result writes nothing to the cache, so those pairs will miss
                // again on the next call.
                return promotionSkuList;
            }
            for (PromotionSkuPO skuPo: querySkuList) {
                String key = skuPo.getPromotionId() + "_" + skuPo.getStoreMerchantId();
                if (notInCachePromStoreIds.contains(key)) {
                    promotionSkuList.add(skuPo);
                }
            }
            // The whole query result is written back, which also refreshes the cache for pairs
            // that were already cached.
            setPromotionSkuCache(querySkuList, channelCode, companyId);
            return promotionSkuList;
        }
        return promotionSkuList;
    }

    /**
     * 查询促销商品
     * @param promotionIdList
     * @param companyId
     * @param channelCode
     * @return
     */
    private List<PromotionSkuPO> getPromotionSkuList(List<Long> promotionIdList, Long companyId,
                                                     String channelCode, List<Long> storeIds) {
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andChannelCodeEqualTo(channelCode);
        // Unlike the gift query, the store filter is always applied here, so callers must pass a
        // non-empty store list.
        criteria.andStoreMerchantIdIn(storeIds);
        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.selectByExample(example);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionSkuList)) {
            // Never returns null; an empty result is an immutable empty list.
            return Collections.emptyList();
        }
        return promotionSkuList;
    }

    private List<PromotionRulePO> getPromotionRuleByPromotionIds(List<Long> promotionIds, Long companyId){
        PromotionRulePOExample ex = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andPromotionIdIn(promotionIds);
        c.andIsDeletedEqualTo(0);
        return promotionRuleDaoRead.selectByExample(ex);
    }

}
