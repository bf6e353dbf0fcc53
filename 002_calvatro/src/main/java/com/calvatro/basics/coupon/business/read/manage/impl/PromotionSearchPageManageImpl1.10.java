package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {
    @Resource
    private PromotionDAO promotionDaoRead;
    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;
    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;

    @Resource
    private PatchGrouponMpDAO patchGrouponMpDaoRead;


    public static int maxRows = 200;

    private static String CHANNEL_MODE_O2O = "O2O";

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Resource
    private CutPriceThemeDAO cutPriceThemeDaoRead;
    @Resource
    private CutPriceMpDAO cutPriceMpDaoRead;

    private List<Long> getEffActivityIds(Integer frontPromotionType, List<Long> activityIdList, Boolean isFilterTime){
        // frontPromotionType must not be null, because equals is called on it. Any type other than
        // 2000 or 3001 returns null.
        if(frontPromotionType.equals(2000)){
            PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
            PatchGrouponThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
            themeCriteria.andIdIn(activityIdList);
            // Only themes with status 4 qualify. Type 2000 checks the effective dates only when
            // isFilterTime is true, while type 3001 below always checks its time window.
            themeCriteria.andStatusEqualTo(4);
            if(isFilterTime){
                themeCriteria.andEffStartDateLessThanOrEqualTo(new Date());
                themeCriteria.andEffEndDateGreaterThanOrEqualTo(new Date());
            }
            List<PatchGrouponThemePO> grouponThemePoList = null;
            grouponThemePoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
            // No matching themes gives null rather than an empty list.
            if(com.calvatro.basics.utils.Collections3.isEmpty(grouponThemePoList)) {
                return null;
            }
            return Collections3.extractToList(grouponThemePoList,"id");
        }else if(frontPromotionType.equals(3001)){
            CutPriceThemePOExample themeExample = new CutPriceThemePOExample();
            CutPriceThemePOExample.Criteria themeCriteria = themeExample.createCriteria();
            themeCriteria.andIdIn(activityIdList);
            themeCriteria.andStatusEqualTo(4);
            themeCriteria.andStartTimeLessThanOrEqualTo(new Date());
            themeCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
            List<CutPriceThemePO> cutPriceThemePoList = null;
            cutPriceThemePoList = cutPriceThemeDaoRead.selectByExample(themeExample);
            if(com.calvatro.basics.utils.Collections3.isEmpty(cutPriceThemePoList)) {
                return null;
            }
            return Collections3.extractToList(cutPriceThemePoList,"id");
        }
        return null;
    }

    private List<PromotionMpLimitDTO> getPromotionStockLimitInfo(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList){
        List<PromotionMpLimitDTO> mpLimitDtoList = Lists.newArrayList();
        // An unknown type returns an empty list, but a known type with no matching rows returns
        // null.
        if(frontPromotionType.equals(2000)){
            PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
            PatchGrouponMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
            mpCriteria.andRefPatchGrouponThemeIn(activityIdList);
            mpCriteria.andMpIdIn(mpIdList);
            List<PatchGrouponMpPO> grouponMpList = null;
            grouponMpList = patchGrouponMpDaoRead.selectByExample(mpPoExample);
            if (Collections3.isEmpty(grouponMpList)) {
                return null;
            }
            for(PatchGrouponMpPO grouponMp : grouponMpList){
                PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
                limitDTO.setTotalLimit(grouponMp.getTotalLimit());
                limitDTO.setSelledItems(grouponMp.getSelledItems());
                limitDTO.setMpId(grouponMp.getMpId());
                limitDTO.setRefThemeId(grouponMp.getRefPatchGrouponTheme());
                limitDTO.setTypeOfProduct(grouponMp.getTypeOfProduct());
                limitDTO.setSeriesParentId(grouponMp.getSeriesParentId());
                // Only group-buy rows carry an activity price. Cut-price rows leave it null, and
                // buildPromotionLimitInfo then reports it as zero.
                limitDTO.setActivityPrice(grouponMp.getGrouponPrice());
                mpLimitDtoList.add(limitDTO);
            }
        }else if(frontPromotionType.equals(3001)){
            CutPriceMpPOExample mpPoExample = new CutPriceMpPOExample();
            CutPriceMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
            mpCriteria.andRefThemeIdIn(activityIdList);
            mpCriteria.andMpIdIn(mpIdList);
            List<CutPriceMpPO> cutPriceMpPoList = null;
            cutPriceMpPoList = cutPriceMpDaoRead.selectByExample(mpPoExample);
            if (Collections3.isEmpty(cutPriceMpPoList)) {
                return null;
            }
            for(CutPriceMpPO price : cutPriceMpPoList){
                PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
                limitDTO.setRefThemeId(price.getRefThemeId());
                limitDTO.setMpId(price.getMpId());
                // Cut-price sale count and sale limit are mapped onto the same sold and limit
                // fields used for group-buy rows.
                limitDTO.setSelledItems(price.getSaleCount());
                limitDTO.setTotalLimit(price.getSaleLimit());
                limitDTO.setTypeOfProduct(price.getTypeOfProduct());
                limitDTO.setSeriesParentId(price.getSeriesParentId());
                mpLimitDtoList.add(limitDTO);
            }
        }
        return mpLimitDtoList;
    }

    private void buildPromotionLimitInfo(Long mpId, PromotionMpLimitDTO limitDTO, Map<String, PromotionLimitOutputDTO> limitMap){
        // Entries are keyed as "themeId_mpId". A second DTO with the same theme and product
        // replaces the earlier entry in limitMap.
        String key = String.valueOf(limitDTO.getRefThemeId()) + "_" + String.valueOf(mpId);
        PromotionLimitOutputDTO limitOutputDTO = new PromotionLimitOutputDTO();
        limitOutputDTO.setMpId(mpId);
        limitOutputDTO.setPromotionId(limitDTO.getRefThemeId());
        limitOutputDTO.setSaleCount(limitDTO.getSelledItems());
        limitOutputDTO.setTotalLimit(limitDTO.getTotalLimit());
        // Missing limit or sold counts count as 0 and the result never goes below 0. For example,
        // limit 10 and sold 12 gives 0, and limit 10 with no sold count gives 10.
        Integer canSaleCount = Math.max(Optional.fromNullable(limitDTO.getTotalLimit()).or(Integer.valueOf(0)) - Optional.fromNullable(limitDTO.getSelledItems()).or(Integer.valueOf(0)), 0);
        limitOutputDTO.setCanSaleNum(canSaleCount);
        // A missing activity price is reported as zero.
        limitOutputDTO.setActivityPrice(limitDTO.getActivityPrice() == null ?BigDecimal.ZERO:limitDTO.getActivityPrice());
        limitMap.put(key, limitOutputDTO);
    }

    private List<MPPromotionOutputDTO> getMpPromotionsBaseInfo1(Long companyId, List<MPPromotionInputDTO> mpPromotionListInput) {
        // Empty input gives an empty list, but the no-data paths below return null, so callers
        // must handle both.
        if (Collections3.isEmpty(mpPromotionListInput)) {
            return Collections.emptyList();
        } else {
            List<Long> mpIdList = new ArrayList<>();
            Set<Long> mpInfoSet = new HashSet<>();
            List<Long> storeIds = Lists.newArrayList();
            List<String> channelCodes = Lists.newArrayList();
            List<MPPromotionInputDTO> filterData = Lists.newArrayList();
            Map<Long, Integer> mpAndNumMap = new HashMap<>();
            Map<Long, BigDecimal> mpAndPriceMap = new HashMap<>();

            for(MPPromotionInputDTO dto : mpPromotionListInput){
                // Rows without a channel code are skipped before anything about them is recorded.
                if(org.jsoup.helper.StringUtil.isBlank(dto.getChannelCode())){
                    continue;
                }
                Long mpId = dto.getMpId();
                if(!mpIdList.contains(mpId)){
                    mpIdList.add(mpId);
                }
                Long storeMerchantId = PromotionDict.DEFAULT_STORE_ID;
                // An O2O row needs its own store id or it is skipped. Its product id has already
                // been added to mpIdList above, so that product is still queried.
                if(CHANNEL_MODE_O2O.equals(dto.getChannelMode())){
                    if(dto.getStoreMerchantId() == null){
                        continue;
                    }
                    storeMerchantId = dto.getStoreMerchantId();
                } else{
                    // Only non-O2O rows are kept here. They are used after rule calculation to
                    // restore the caller's store id on outputs still set to the default store.
                    filterData.add(dto);
                }
                if(!storeIds.contains(storeMerchantId)){
                    storeIds.add(storeMerchantId);
                }
                if(!channelCodes.contains(dto.getChannelCode())){
                    channelCodes.add(dto.getChannelCode());
                }
                // Quantity and price come from the first usable input row for each product. Later
                // rows for the same product do not change them.
                if(!mpInfoSet.contains(mpId)){
                    mpInfoSet.add(mpId);
                    mpAndNumMap.put(mpId, dto.getNum());
                    mpAndPriceMap.put(mpId, dto.getPrice());
                }
            }
            try {
                if (Collections3.isEmpty(mpIdList)) {
                    return null;
                }
                // Only the first 200 distinct product ids, in input order, are sent to the SKU
                // query. mpInfoSet still holds every product id from the input.
                if (mpIdList.size() > maxRows) {
                    mpIdList = mpIdList.subList(0, maxRows);
                }
                PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
                skuInputDTO.setMpIds(mpIdList);
                // Only available promotions with status 4 for this company and the collected
                // channel codes are requested, checked against the current time.
                skuInputDTO.setCurrentTime(new Date());
                skuInputDTO.setIsAvailable(1);
                skuInputDTO.setStatus(4);
                skuInputDTO.setCompanyId(companyId);
                skuInputDTO.setChannelCodes(channelCodes);
                List<PromotionSkuPOExt> promotionSkuListAll = this.getPromotionSku1(skuInputDTO, mpInfoSet);
                // Having no active SKUs yields null rather than an empty list.
                if (Collections3.isEmpty(promotionSkuListAll)) {
                    return null;
                }

                //同一活动的同品同渠道只计算一次
                List<PromotionSkuPOExt> effectivePromotionSkuList = new ArrayList<>();
                Set<String> ruleSet = new HashSet<>();
                List<Long> skuPromotionIdList = new ArrayList<>();
                for (PromotionSkuPOExt sku : promotionSkuListAll) {
                    if(sku.getPromotionId() != null && sku.getMpId() != null){
                        // Deduplication key is "promotionId_mpId channelCode". Only the first SKU
                        // row for each promotion, product and channel is kept; later duplicates
                        // are ignored.
                        String key= sku.getPromotionId() + "_" + sku.getMpId() + " " + sku.getChannelCode();
                        if(!ruleSet.contains(key)){
                            ruleSet.add(key);
                            effectivePromotionSkuList.add(sku);
                            // Promotion ids are collected once each, in first-seen order.
                            if(!skuPromotionIdList.contains(sku.getPromotionId())){
                                skuPromotionIdList.add(sku.getPromotionId());
                            }
                        }

                    }
                }

                if (Collections3.isEmpty(skuPromotionIdList)) {
                    return null;
                }
                List<PromotionPO> promotionList = this.getPromotionDetailByPromotionIdsWithCache1(skuPromotionIdList, companyId);
                // Ids come from the promotions actually loaded. Promotion ids found neither in the
                // cache nor in the database for this company are dropped here.
                List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
                if (Collections3.isEmpty(effectivePromotionIdList)) {
                    return null;
                }
                List<PromotionRulePO> promotionRuleList = this.getPromotionRuleByPromotionIdsWithCache1(effectivePromotionIdList, companyId);
                Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
                Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
                List<PromotionSkuPOExt> promotionSkuList;
                // With no rules loaded, the deduplicated SKUs skip the multi-promotion priority
                // step but still go through the single-promotion step below.
                if (Collections3.isEmpty(ruleMap)) {
                    promotionSkuList = effectivePromotionSkuList;
                } else {
                    Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(effectivePromotionSkuList, "mpId");
                    Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(effectivePromotionSkuList, "promotionId");
                    promotionSkuList = this.getTopPriorityPromotion1(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
                }
                // Single-promotion priority is applied whether or not the rule-based selection ran
                // above.
                promotionSkuList = this.getTopPrioritySinglePromotion1(promotionSkuList, promMap);
                List<Long> limitIds = new ArrayList<>();
                for(PromotionPO promotion : promotionList){
                    if(effectivePromotionIdList.contains(promotion.getId())
                            && (promotion.getContentType().equals(4)
                               || promotion.getContentType().equals(5)
                               || promotion.getContentType().equals(14))){
                        limitIds.add(promotion.getId());
                    }
                }
                List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
                Set<Long> mpInfoKeys = new HashSet<>();
                Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap = new HashMap<>();
                // Groups the chosen SKUs by product id and keeps their order within each product.
                // mpInfoKeys holds the products that still have at least one promotion.
                for (PromotionSkuPOExt ext : promotionSkuList) {
                    if (mpInfoKeys.contains(ext.getMpId())) {
                        mpInfoSkuListMap.get(ext.getMpId()).add(ext);
                    } else {
                        mpInfoKeys.add(ext.getMpId());
                        mpInfoSkuListMap.put(ext.getMpId(), Lists.newArrayList(ext));
                    }
                }
                List<MPPromotionOutputDTO> mpPromotionMapOutput = this.calcPromotionRules1(mpInfoKeys, mpInfoSkuListMap, mpAndNumMap, mpAndPriceMap, promotionList, promotionRuleList, promotionLimitList);
                if(Collections3.isNotEmpty(filterData)){
                    for (MPPromotionInputDTO input : filterData) {
                        for (MPPromotionOutputDTO out : mpPromotionMapOutput) {
                            // An output still on the default store takes the store id of an input
                            // with the same channel and product. If several inputs match, the last
                            // one wins.
                            if (PromotionDict.DEFAULT_STORE_ID.equals(out.getStoreMerchantId()) && StringUtils.isNotBlank(input.getChannelCode()) && input.getMpId() != null
                                    && input.getChannelCode().equals(out.getChannelCode())
                                    && input.getMpId().equals(out.getMpId()) ) {
                                out.setStoreMerchantId(input.getStoreMerchantId());
                            }
                        }
                    }
                }
                // Promotional prices are calculated only after store ids have been restored on the
                // outputs.
                this.calculatePromPrice1(mpPromotionMapOutput);
                return mpPromotionMapOutput;
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(this.getClass()).error("查询商品列表的促销信息异常：", e);
                throw OdyExceptionFactory.businessException(e, "050189", new Object[0]);
            }
        }
    }

    @Deprecated
    private List<PromotionPO> getPromotionDetailByPromotionIdsWithCache1(List<Long> promotionIds, Long companyId) {
        List<PromotionPO> promotionListResult = new ArrayList<>();
        // Cache-aside read: cached promotions are used as they are, and only the misses are loaded
        // from the database for this company.
        MultiCacheResult<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
        List<PromotionPO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        promotionListResult.addAll(inCacheList);
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionListResult;
        }
        PromotionPOExample ex = new PromotionPOExample();
        PromotionPOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andIdIn(notInCacheLst);
        List<PromotionPO> newPromotionListResult = null;
        newPromotionListResult = promotionDaoRead.selectByExample(ex);
        if (Collections3.isEmpty(newPromotionListResult)) {
            return promotionListResult;
        }
        promotionListResult.addAll(newPromotionListResult);
        // Only promotions found in the database are written back. Ids with no row stay uncached
        // and are queried again on the next call.
        for (PromotionPO promotion : newPromotionListResult) {
            PromotionCache.setPromotionDetailCache(promotion.getId(), companyId, promotion);
        }
        return promotionListResult;
    }
    public List<PromotionSkuPOExt> getPromotionSku1(PromotionSkuInputDTO skuInputDTO, Set<Long> mpInfoSet) {
        List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<>();
        List<Long> mpIds = skuInputDTO.getMpIds();
        if (CollectionUtils.isEmpty(mpIds)) {
            return promotionSkuListResult;
        }
        List<PromotionSkuPOExt> promotionSkuList = promotionSkuDaoRead.getPromotionSkusDocking(skuInputDTO);
        if (Collections3.isEmpty(promotionSkuList)) {
            return promotionSkuListResult;
        }
        for (PromotionSkuPOExt sku : promotionSkuList) {
            // SKU rows for products that were not in the request are discarded.
            if (mpInfoSet.contains(sku.getMpId())) {
                promotionSkuListResult.add(sku);
            }
        }
        List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<>();
        for(PromotionSkuPOExt promotionSkuVO:promotionSkuListResult){
            Date now = new Date();
            Date startTime = promotionSkuVO.getStartTime();
            Date endTime = promotionSkuVO.getEndTime();
            // A SKU counts as active when now lies within [start, end], both ends included. A null
            // start or end time throws a NullPointerException from Date.after or Date.before.
            if((now.after(startTime)||now.equals(startTime))&&(now.before(endTime)||now.equals(endTime))){
                promotionSkuListNewResult.add(promotionSkuVO);
            }
        }
        return promotionSkuListNewResult;
    }

    /**
     * 查询活动的规则列表
     *
     * @param promotionIds 活动ID
     * @return 规则列表
     */
    @Deprecated
    List<PromotionRulePO> getPromotionRuleByPromotionIdsWithCache1(List<Long> promotionIds, Long companyId) {
        List<PromotionRulePO> promotionRuleListResult = new ArrayList<>();
        // Each cached value is the full rule list of one promotion, so the lists are flattened
        // into one result.
        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        for (List e : inCacheList) {
            promotionRuleListResult.addAll(e);
        }
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionRuleListResult;
        }
        PromotionRulePOExample ex = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andPromotionIdIn(notInCacheLst);
        List<PromotionRulePO> newPromotionRuleListResult = null;
        newPromotionRuleListResult = promotionRuleDaoRead.selectByExample(ex);
        if (Collections3.isEmpty(newPromotionRuleListResult)) {
            return promotionRuleListResult;
        }
        // Rules are grouped by promotion so that each promotion is cached with its complete rule
        // list. Promotions with no rule rows are not cached.
        Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(newPromotionRuleListResult, "promotionId");
        for (Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
            promotionRuleListResult.addAll(entry.getValue());
            PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
        }
        return promotionRuleListResult;
    }
}
