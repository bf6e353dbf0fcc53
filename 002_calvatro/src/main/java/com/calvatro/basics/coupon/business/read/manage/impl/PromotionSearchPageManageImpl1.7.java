package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1") 
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1{

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Autowired
    private PriceRemoteService priceRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAO;


    /**
     * Builds the promotion list for each mpId from the lists the caller puts in map under fixed
     * keys. "mpIdList", "filteredPromotionSkuList" and "promotionList" are iterated directly, so
     * they must be present.
     */
    private Map<Long,MPPromotionOutputDTO> calcPromotionRules(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput,Map map,Long userId,MPPromotionListInputDTO mpPromotionInputDTO, String channelCode, Integer userType){
        Map<String,Map<String,String>> promotionTypeDetailConfig = (Map) map.get("promotionTypeDetailConfig");
        List<Long> mpIdList = (List)map.get("mpIdList");
        List<PromotionSkuPOExt> promotionSkuList = (List)map.get("filteredPromotionSkuList");
        List<PromotionPO> promotionList = (List)map.get("promotionList");
        List<PromotionRulePO> promotionRuleList  = (List)map.get("promotionRuleList");
        List<PromotionLimitPO> promotionLimitList = (List)map.get("promotionLimitList");
        List<PromotionLimitRulePO> promotionLimitRuleList = (List)map.get("promotionLimitRuleList");
        List<PromotionScopeRecordPO> promotionScopeRecords = (List)map.get("promotionScopeRecords");
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = (UserIdentityInfoOutputDTO)map.get("userIdentityInfoOutputDTO");
        Map<Long,List<PromotionSkuPOExt>> mpIdSkuListMap = Collections3.partitionByProperty(promotionSkuList,"mpId"); //IdKey 就是mpId

        Map<Long,List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList,"id"); //IdKey 就是promotionId

        Map<Long,List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId"); //IdKey 就是promotionId

        Map<Long,List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList,"promotionId"); //IdKey 就是promotionId
        mpPromotionInputDTO.getStoreId();
        Map<Long,List<PromotionLimitRulePO>> promotionLimitRuleMap = null ;
        // The map stays null when there are no limit rules; the limit block below tests it with
        // isEmpty before use.
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            promotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList, "limitRef"); //IdKey 就是limitRef
        }
        //套餐
        Map<Long,List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3.partitionByProperty(promotionScopeRecords,"promotionRuleId");

        Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap = (Map)map.get("mktThemeConfigPlainDtoMap");
        boolean hasPackageDiscount = false;
        Set<Long> giftpromotionIds = new HashSet<>();
        // This pass over all promotions decides, before any remote call, whether gift ids exist
        // and whether any package discount (type 22) needs prices.
        for (PromotionPO promotion : promotionList){
            //赠品--------------------------------- 获取promotion_id
            if(promotion.getContentType().equals(4)||promotion.getContentType().equals(5) || promotion.getContentType().equals(14)){
                giftpromotionIds.add(promotion.getId());
            }
            //是否含有套餐满折/满减/特价---------------------
            if(Integer.valueOf(22).equals(promotion.getContentType())){
                hasPackageDiscount = true;
            }
        }
        Long companyId = SystemContext.getCompanyId();
        //批量获取商品信息
        Map<Long,MerchantProductListByPageOutDTO> mpInfoMap = null;
        //批量获取赠品商品库存
        List<MerchantProductStockDTO> mpStockByGiftList = null;
        //赠品
        List<PromotionGiftItemPO> gifts = (List)map.get("giftList");
        // Gift product info and gift stock are loaded once for all gifts before the product loop.
        // Stock is fetched only when product info came back non-empty; otherwise mpStockByGiftList
        // stays null and is passed on as null.
        if(Collections3.isNotEmpty(gifts)){
            List<Long> giftIds = Collections3.extractToList(gifts,"giftRef");
            mpInfoMap = productInfoRemoteService.getProductBaseInfo(giftIds, null);
            if (!Collections3.isEmpty(mpInfoMap)) {
                mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIds, companyId, mpPromotionInputDTO);
            }
        }

        Map<Long,BigDecimal> priceMap = new HashMap<>();
        List<Long> canSaleMpIds = new ArrayList<>();
        List<MerchantProductListByPageOutDTO> packageMps=new ArrayList<>();
        // Package products are resolved once, for the requested store only. canSaleMpIds and
        // packageMps stay empty lists when there are no scope records or no store products.
        if(Collections3.isNotEmpty(promotionScopeRecords)){
            List<Long> packageMpIds = Collections3.extractToList(promotionScopeRecords, "mpId");
            packageMps = storeProductRemoteService.queryStoreProductByMerchantProductList(packageMpIds, channelCode, Arrays.asList(mpPromotionInputDTO.getStoreId()));
            if (Collections3.isNotEmpty(packageMps)) {
                List<Long> packageStoreMpIds = Collections3.extractToListWithoutDuplication(packageMps, "id");
                //过滤不可售的商品
                canSaleMpIds = merchantProductRemoteService.queryMpCanSale(packageStoreMpIds, channelCode, SystemContext.getCompanyId());
                // Prices are fetched only when at least one promotion has content type 22.
                // Otherwise priceMap stays empty for setPriceForPackage.
                if(hasPackageDiscount){
                    //获取价格
                    priceMap = priceRemoteService.getMpPrice(packageStoreMpIds,userIdentityInfoOutputDTO,userId, PromotionDict.DEFAULT_ISONLINE_TURE, mpPromotionInputDTO.getStoreId(), channelCode);
                }
            }
        }

        // mpIds with no promotion SKU are skipped and get no entry added to the output map.
        for(Long mpId: mpIdList){
            List<PromotionSkuPOExt> skuList = mpIdSkuListMap.get(mpId);
            if(Collections3.isEmpty(skuList)){
                continue;
            }
            // An existing output entry for this mpId is extended, not replaced, so promotions from
            // earlier passes are kept and resorted with the new ones.
            MPPromotionOutputDTO mpPromotionOutputDTO = mpPromotionMapOutput.get(mpId);
            if(null == mpPromotionOutputDTO){
                mpPromotionOutputDTO = new MPPromotionOutputDTO();
            }
            mpPromotionOutputDTO.setMpId(mpId);
            List<PromotionDTO> promotionDtoList = mpPromotionOutputDTO.getPromotionList();
            if(null == promotionDtoList){
                promotionDtoList = new ArrayList<PromotionDTO>();
            }
            //组装促销信息
            for(PromotionSkuPOExt promotionSku : skuList){
                Long promotionId = promotionSku.getPromotionId();
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if(Collections3.isNotEmpty(tempPromotionList)){
                    // Promotions are partitioned by id, so each list holds at most that one
                    // promotion and the first element is taken. SKUs whose promotion is absent
                    // from promotionList are skipped.
                    PromotionPO promotion = tempPromotionList.get(0);
                    //满额优惠赠实赠赠品的可见性校验
                    if((promotion.getContentType().equals(4)||promotion.getContentType().equals(5)|| promotion.getContentType().equals(14))&& promotion.getGiftType()!=null && promotion.getGiftType()==1){
                        //获取赠品的商品id
                        List<Long> giftIds = new ArrayList<>();
                        if(Collections3.isNotEmpty(gifts)){
                            for(PromotionGiftItemPO gift : gifts){
                                if(promotion.getId().equals(gift.getPromotionId())){
                                    giftIds.add(gift.getGiftRef());
                                }
                            }
                        }
                        if(Collections3.isNotEmpty(giftIds)){
                            // Gift promotions with giftType 1 are shown only when
                            // giftPromotionCanShow accepts them. When no gift rows match this
                            // promotion the check is skipped and the promotion is always shown.
                            if(!giftPromotionCanShow(promotion,promotionLimitMap,mpId,mpInfoMap,mpStockByGiftList,giftIds)){
                                continue;
                            }
                        }
                    }
                    promotion.getGiftLimit4Multy();
                    PromotionDTO promotionDTO = new PromotionDTO();
                    promotionDTO.setUserType(userType);
                    promotionDTO.setPromotionId(promotionId);
                    promotionDTO.setPromotionType(promotion.getPromType());
                    promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                    promotionDTO.setContentType(promotion.getContentType());
                    promotionDTO.setStartTime(promotion.getStartTime());
                    promotionDTO.setEndTime(promotion.getEndTime());
                    promotionDTO.setIsSeckill(promotion.getIsSeckill());
                    promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));
                    promotionDTO.setCreateTime(promotion.getCreateTime());
                    promotionDTO.setGiftType(promotion.getGiftType());
                    promotionDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
                    // mktThemeConfigPlainDtoMap is dereferenced without a null check, so the
                    // caller must always put it in the map.
                    MktThemeConfigPlainDto mktThemeConfigPlainDto = mktThemeConfigPlainDtoMap.get(promotionId);
                    if (null != mktThemeConfigPlainDto ) {
                        //插入promotionOverLimitType
                        promotionDTO.setPromotionOverlimitType(mktThemeConfigPlainDto.getOverlimitType());
                    }


                    if (promotion.getIsSuperposition() != null) {
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
                    }
                    // 把限时抢购对应的折扣类型
                    if (promotion.getPromType() != null && promotion.getPromType() == 1) {
                        // Flash sale promotions (promType 1) have content type 2 shown as 7 and 3
                        // shown as 8. Only the DTO changes; the PromotionPO keeps its own value,
                        // so later checks on promotion.getContentType() still see 2 or 3.
                        if (promotion.getContentType() == 2) {
                            promotionDTO.setContentType(7);
                        } else if (promotion.getContentType() == 3) {
                            promotionDTO.setContentType(8);
                        }
                    }

                    //促销规则
                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
                    Integer conditionType = 0;
                    List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
                    if (!Collections3.isEmpty(tempPromotionRuleList)) {
                        for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                            boolean isSuperposition = promotionDTO.isSuperposition();
                            new PromotionRuleCalculator(promotionRule, isSuperposition);
                            PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                            promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                            promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                            promotionRuleDTO.setContentType(promotionRule.getContentType());
                            promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                            promotionRuleDTO.setId(promotionRule.getId());
                            promotionRuleDTO.setLevel(promotionRule.getLevel());
                            promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);

                            //规则中的商品--------------套餐需要计算虚拟品中的实品=============================
                            List<ProductInfoDTO> productInfoDtoList = getVirMpAndChildsForPackage(promotionScopeRecordMap.get(promotionRule.getId()), canSaleMpIds, packageMps);
                            // Only content type 22 gets prices filled into the package products;
                            // other rules keep the product list as built.
                            if(Integer.valueOf(22).equals(promotion.getContentType())){
                                productInfoDtoList = setPriceForPackage(productInfoDtoList, priceMap);
                            }
                            promotionRuleDTO.setVirMpAndChilds(productInfoDtoList);
                            promotionRuleDtoList.add(promotionRuleDTO);
                            // This ends holding the condition type of the last rule in the list,
                            // or 0 when the promotion has no rules. The type-9 icon key below
                            // depends on that value.
                            conditionType = promotionRule.getConditionType();
                        }

                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    //促销类型-描述配置
                    fillPromotionTypeDetails(promotionTypeDetailConfig, promotionDTO);
                    //判断是否是秒杀促销，是则会重置促销类型
                    if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
                        promotionDTO.setFrontPromotionType(1012);
                        String key = "7-9";
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                        }
                    }

                    // getPromotionType() is unboxed here, so a promotion with a null promType
                    // throws a NullPointerException at this point.
                    if (promotionDTO.getPromotionType().intValue() == 9) {
                        // The key has the form promotionType-contentType-conditionType, for
                        // example "9-22-1". The content type here is the value already on the DTO,
                        // after any remapping above.
                        String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            // Integer.valueOf throws NumberFormatException when the config entry
                            // lacks a numeric "frontPromType", for example when it is null or
                            // blank.
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }
                    if (promotionDTO.getPromotionType().intValue() == 15) {
                        // Type-15 promotions always use the fixed key "15-20", whatever their
                        // content and condition type.
                        String key = promotionDTO.getPromotionType() + "-" + 20;
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }
                    //限购
                    if(!Collections3.isEmpty(promotionLimitRuleMap)){
                        // Limits are keyed by limitRef, which is the series parent id for
                        // multi-spec products and the mpId otherwise, so every spec of one series
                        // shares one limit entry. For example, specs 101 and 102 with parent 100
                        // both read the rules stored under 100.
                        Long limitRefId = promotionSku.getSeriesParentId() != null ? promotionSku.getSeriesParentId() : promotionSku.getMpId()   ;//多规格商品对应【总限】
                        List<PromotionLimitRulePO> limitRulePoList = promotionLimitRuleMap.get(limitRefId);
                        if (Collections3.isNotEmpty(limitRulePoList)) {
                            for (PromotionLimitRulePO limitRulePo : limitRulePoList){
                                    // One limit entry can hold rules for several promotions, so
                                    // only the rule whose promotionId matches this promotion is
                                    // used, and the first match wins.
                                    if (limitRulePo.getPromotionId() != null && limitRulePo.getPromotionId().longValue() == promotionId.longValue()) {
                                        promotionDTO.setIndividualLimitNum(limitRulePo.getIndividualLimit());
                                        promotionDTO.setTotalLimitNum(limitRulePo.getTotalLimit());
                                        break;
                                    }
                            }
                        }
                    }
                    promotionDtoList.add(promotionDTO);
                }
            }
            // Newest first by createTime. Comparing with a null createTime returns 0, so such
            // entries are treated as equal to everything; the ordering they end up in is not
            // defined.
            Collections.sort(promotionDtoList, new Comparator<PromotionDTO>() {
                @Override
                public int compare(PromotionDTO o1, PromotionDTO o2) {
                    if (o1 == null || o2 == null || o1.getCreateTime() == null || o2.getCreateTime() == null) {
                        return 0;
                    }
                    return o2.getCreateTime().compareTo(o1.getCreateTime());
                }
            });

            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            // The passed map is changed in place and also returned.
            mpPromotionMapOutput.put(mpId,mpPromotionOutputDTO);
        }

        return mpPromotionMapOutput;
    }

    /**
     * 赠品标签处理
     */
    private Map<String, Integer> processingGiftTags(List<PromotionSkuPOExt> extList, List<PromotionRulePO> promotionRuleDtoList, List<PromotionPO> promotionDTO) {
        // The result is keyed by promotionId and mpId joined as plain strings with no separator.
        // Value 1 marks a tagged pair and 0 marks a promotion with no gift rows.
        Map<String, Integer> mapIcon = Maps.newHashMap();
        // Any empty input gives an empty map and skips the DAO and the remote call.
        if (CollectionUtils.isEmpty(extList) || CollectionUtils.isEmpty(promotionRuleDtoList) || CollectionUtils.isEmpty(promotionDTO)) {
            return mapIcon;
        }
        List<Long> mpIds = extList.stream().map(PromotionSkuPOExt::getMpId).collect(Collectors.toList());
        List<Long> ruleList = promotionRuleDtoList.stream().map(PromotionRulePO::getId).collect(Collectors.toList());
        List<Long> promotionList = promotionDTO.stream().map(PromotionPO::getId).collect(Collectors.toList());
        PromotionGiftItemPOExample promotionGiftItemPOExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria criteria = promotionGiftItemPOExample.createCriteria();
        criteria.andPromotionIdIn(promotionList);
        criteria.andPromotionRuleIdIn(ruleList);
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        criteria.andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> itemPos = promotionGiftItemDAO.selectByExample(promotionGiftItemPOExample);
        if (CollectionUtils.isEmpty(itemPos)) {
            return mapIcon;
        }
        // Only gift rows with channel code "-1" and a non-null giftType add their gift product ids
        // to the lookup.
        List<Long> newMpIds = itemPos.stream().filter(s -> "-1".equals(s.getChannelCode()) && s.getGiftType() != null).map(PromotionGiftItemPO::getGiftRef).collect(Collectors.toList());

        Map<Long, List<PromotionGiftItemPO>> groupList = itemPos.stream().collect(Collectors.groupingBy(PromotionGiftItemPO::getPromotionId));

        // The gift ids are appended to the SKU mpIds so one cached remote call returns info for
        // both.
        mpIds.addAll(newMpIds);

        Map<Long, MerchantProductListByPageOutDTO> productBaseInfo = productInfoRemoteService.getProductWithCacheBaseInfo(mpIds, null);
        for (PromotionSkuPOExt promotionSkuPOExt : extList) {
            MerchantProductListByPageOutDTO pageOutDto = productBaseInfo.get(promotionSkuPOExt.getMpId());
            // If the SKU product itself has type 38 the pair is tagged 1 and its gift rows are not
            // checked.
            if (pageOutDto != null && pageOutDto.getType() != null && pageOutDto.getType() == 38) {
                mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 1);
                continue;
            }
            // Gift rows are grouped by promotion only. All rules of that promotion take part, not
            // just the SKU's own rule.
            List<PromotionGiftItemPO> promotionGiftItemPos = groupList.get(promotionSkuPOExt.getPromotionId());
            if (CollectionUtils.isEmpty(promotionGiftItemPos)) {
                mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 0);
                continue;
            }
            //默认不是赠品活动
            for (PromotionGiftItemPO promotionGiftItemPo : promotionGiftItemPos) {
                MerchantProductListByPageOutDTO byPageOutDTO = productBaseInfo.get(promotionGiftItemPo.getGiftRef());
                if (byPageOutDTO != null && byPageOutDTO.getType() != null && byPageOutDTO.getType() == 38) {
                    mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 1);
                    break;
                }
            }
        }
        return mapIcon;
    }
}
