package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitRuleReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.OpenApiPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    @Resource(name="mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name="promotionLimitRuleReadManage")
    private PromotionLimitRuleReadManage promotionLimitRuleReadManage;

    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDaoRead;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    /** 普通促销封装成PromotionInfoDTO **/
    private void normalPromotionConvertToOutputDTO(List<PromotionPO> newPromotionList, OpenApiPromotionInputDTO inputDTO, List<PromotionInfoDTO> promotionInfoDtoList, Date now) {
        List<Long> storeIds = inputDTO.getStoreIds();
        Long companyId = inputDTO.getCompanyId();
        String channelCode = inputDTO.getChannelCode() ;
        List<Long> allPromotionIdList = Collections3.extractToListWithoutDuplication(newPromotionList, "id");
        List<Long> newGiftCouponPromotionIdList = new ArrayList<>();//组合券
        List<Long> newPromotionIdList = Lists.newArrayList();
        for(PromotionPO po : newPromotionList){
            // Promotions with gift type 2 (combined coupons) are split off: they get no
            // single-product rules, and their gift items are loaded directly by promotion id
            // rather than through the store-keyed gift cache.
            if(Integer.valueOf(2).equals(po.getGiftType())){
                newGiftCouponPromotionIdList.add(po.getId());
            }else {
                newPromotionIdList.add(po.getId());
            }
        }

        //促销规则 <promotionId,rule>
        Map<Long,List<PromotionRulePO>> promotionIdPromotionRuleMap = new HashMap<>();
        // Rules and limit rules are fetched for every promotion, including combined coupons, while
        // single rules below use only the non-coupon ids.
        List<PromotionRulePO> promotionRuleList = getPromotionRuleByPromotionIdsWithCache(allPromotionIdList,companyId);
        if(Collections3.isNotEmpty(promotionRuleList)){
            promotionIdPromotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");
        }

        //单品规则
        Map<Long,List<PromotionSingleRulePO>> promotionIdPromotionSingleRuleMap = new HashMap<>();
        List<PromotionSingleRulePO> promotionSingleRuleList = this.getPromotionSingleRuleListWithCache(newPromotionIdList,companyId);
        if(Collections3.isNotEmpty(promotionSingleRuleList)){
            promotionIdPromotionSingleRuleMap = Collections3.partitionByProperty(promotionSingleRuleList,"promotionId");
        }

        //赠品
        Map<Long,List<PromotionGiftItemPO>> promotionIdPromotionGiftItemMap = new HashMap<>();
        List<Long> giftItemMpIds = new ArrayList<>();
        // Keys pair each promotion with each requested store, so the gift and SKU cache reads are
        // scoped per promotion and store; the same keys feed both lookups.
        List<String> promStoreIds = buildPromStoreIds(allPromotionIdList, storeIds);
        List<PromotionGiftItemPO> promotionGiftItemList = getPromotionGiftItemListWithCache(promStoreIds,companyId, channelCode, PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
        // Gift item refs from the store cache are collected for the barcode lookup only when at
        // least one combined-coupon promotion exists; otherwise giftItemMpIds stays empty and gift
        // products get no barcode data.
        if(Collections3.isNotEmpty(newGiftCouponPromotionIdList)){
            List<PromotionGiftItemPO> promotionGiftCouponList = this.getPromotionGiftItemList(newGiftCouponPromotionIdList,companyId, null, null, null, null);
            if(Collections3.isNotEmpty(promotionGiftItemList)){
                giftItemMpIds = Collections3.extractToList(promotionGiftItemList,"giftRef");
            }
            // Combined-coupon gift items are appended to the store-cached list, so the later
            // partition by promotionId covers both kinds in one map.
            promotionGiftItemList.addAll(promotionGiftCouponList);
        }
        if(Collections3.isNotEmpty(promotionGiftItemList)){
            promotionIdPromotionGiftItemMap = Collections3.partitionByProperty(promotionGiftItemList,"promotionId");
        }

        //限购规则
        Map<Long,List<PromotionLimitRulePO>> promotionIdPromotionLimitRuleMap = new HashMap<>();
        List<PromotionLimitRulePO> promotionLimitRuleList = promotionLimitRuleReadManage.queryPromLimitRuleByPromIdsWithCache(allPromotionIdList);
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            promotionIdPromotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList,"promotionId");
        }

        //主题信息
        Map<Long,MktThemeConfigPlainDto> promotionIdMktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, allPromotionIdList,companyId);


        //参加促销的SKU信息
        Map<Long,List<PromotionSkuPO>> promotionIdPromotionSkuMap = new HashMap<>();
        List<PromotionSkuPO> promotionSkuList = this.getPromotionSkuListWithCache(promStoreIds,companyId, channelCode);
        if(Collections3.isNotEmpty(promotionSkuList)){
            promotionIdPromotionSkuMap = Collections3.partitionByProperty(promotionSkuList,"promotionId");
        }

        // Stays empty unless the caller asks for barcodes, so the remote store product call is
        // skipped by default.
        Map<Long,MerchantProductListByPageOutDTO> storeMerchantProductMap = new HashMap<>();
        if(inputDTO.isNeedBarcode()){
            // SKU mpIds are deduplicated, but appended gift mpIds are not, so the query list can
            // hold repeats.
            List<Long> merchantStoreMpIds = Collections3.extractToListWithoutDuplication(promotionSkuList,"mpId");
            merchantStoreMpIds.addAll(giftItemMpIds);
            StoreProductQueryDTO queryDTO = StoreProductQueryDTO.newInstance(merchantStoreMpIds,null,null);
            List<MerchantProductListByPageOutDTO> storeMerchantProductList = storeProductRemoteService.queryStoreProductList(queryDTO);
            if(Collections3.isNotEmpty(storeMerchantProductList)){
                // Keyed by mpId; the product record then serves lookups for both SKUs and gift
                // items.
                storeMerchantProductMap = Collections3.extractToMap(storeMerchantProductList,"mpId");
            }
        }
        // 封装数据
        for(PromotionPO promotion : newPromotionList){
            promotionInfoDtoList.add(getPromotionInfoDTO(now, promotion, promotionIdPromotionRuleMap, promotionIdPromotionSingleRuleMap, promotionIdPromotionGiftItemMap, promotionIdMktThemeConfigMap, promotionIdPromotionSkuMap, promotionIdPromotionLimitRuleMap, storeMerchantProductMap));
        }
    }

    /**
     * Reads single-product rules through the cache first and loads only the missing promotion ids
     * from the database, then writes those back to the cache per promotion.
     */
    private List<PromotionSingleRulePO> getPromotionSingleRuleListWithCache(List<Long> promotionIds,Long companyId) {
        List<PromotionSingleRulePO> promotionRuleListResult = new ArrayList<>();

        MultiCacheResult<Long,List> multiCacheResult = PromotionCache.readPromotionSingleRuleCache(promotionIds,companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheList = multiCacheResult.getNotInCacheList();

        // Each cache hit is a whole rule list for one promotion, so its elements are flattened
        // into the result.
        for (List e : inCacheList) {
            promotionRuleListResult.addAll(e);
        }

        // Returns early when every id was cached, avoiding a query with an empty IN list.
        if(Collections3.isEmpty(notInCacheList)){
            return promotionRuleListResult;
        }

        // 从数据库查询
        PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
        PromotionSingleRulePOExample.Criteria criteria = example.createCriteria();
        // The query is limited to the company as well as the promotion ids, matching the company
        // used in the cache key.
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(notInCacheList);
        List<PromotionSingleRulePO> promotionSingleRuleList = promotionSingleRuleDaoRead.selectByExample(example);
        // When the database holds no rules for the missing ids, nothing is cached, so those ids
        // miss the cache again on every later call.
        if(Collections3.isEmpty(promotionSingleRuleList)){
            return promotionRuleListResult;
        }
        promotionRuleListResult.addAll(promotionSingleRuleList);
        // Grouping by promotionId lets each promotion's rules be cached under its own key, the
        // same shape the cache read returns.
        Map<Long,List<PromotionSingleRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(promotionSingleRuleList,"promotionId");
        for (Map.Entry<Long,List<PromotionSingleRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
            PromotionCache.setPromotionSingleRuleCache(entry.getKey(),companyId,entry.getValue());
        }
        return promotionRuleListResult;
    }


}
