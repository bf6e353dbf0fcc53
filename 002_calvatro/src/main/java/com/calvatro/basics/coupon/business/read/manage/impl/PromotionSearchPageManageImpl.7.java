package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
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

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {
    @Resource
    private StockRemoteService stockRemoteService;
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;
    @Autowired
    private PriceRemoteService priceRemoteService;

    @Resource
    private SearchRemoteService searchRemoteService;
    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    /**
     * 封装商品促销结果
     */
    private Map<Long, MPPromotionOutputDTO> buildMpPromotionMap(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput, Map map,
                                                                Long userId, MPPromotionListInputDTO mpPromotionInputDTO,
                                                                String channelCode){

        Map<String, Map<String,String>> promotionTypeDetailConfig = (Map<String, Map<String,String>>)map.get("promotionTypeDetailConfig");

        List<Long> mpIdList = (List<Long>)map.get("mpIdList");
        List<PromotionSkuPOExt> promotionSkuList = (List<PromotionSkuPOExt>)map.get("filteredPromotionSkuList");
        List<PromotionPO> promotionList = (List<PromotionPO>)map.get("promotionList");
        List<PromotionRulePO> promotionRuleList = (List<PromotionRulePO>)map.get("promotionRuleList");
        List<PromotionLimitPO> promotionLimitList = (List<PromotionLimitPO>) map.get("promotionLimitList");
        List<PromotionLimitRulePO> promotionLimitRuleList = (List<PromotionLimitRulePO>)map.get("promotionLimitRuleList");
        List<PromotionScopeRecordPO> promotionScopeRecords = (List<PromotionScopeRecordPO>) map.get("promotionScopeRecords");
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = (UserIdentityInfoOutputDTO)map.get("userIdentityInfoOutputDTO");
        //根据mpId分组,方便从sku中获取商品对应的活动id
        Map<Long, List<PromotionSkuPOExt>> mpIdSkuListMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        //根据promotionId分组,方便从促销列表中将对应的promotion映射到PromotionDTO
        Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
        //根据promotionId分组,方便将promotionRule映射到PromotionRuleDTO
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");

        Map<Long, List<PromotionLimitPO>> promotionLimitMap= Collections3.partitionByProperty(promotionLimitList, "promotionId");
        Long storeId = mpPromotionInputDTO.getStoreId();
        Map<Long, List<PromotionLimitRulePO>> promotionLimitRuleMap = null;
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            // This stays null when there are no limit rule records, and the limit step below
            // checks for that before reading it.
            promotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList, "limitRef");
        }
        Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3.partitionByProperty(promotionScopeRecords, "promotionRuleId");

        //判断是否有赠品，若有，则获取赠品列表及库存
        boolean hasPackageDiscount = false;
        Set<Long> giftpromotionIds = new HashSet();
        for(PromotionPO po : promotionList){
            PromotionPO promotion = po;
            // Content types 4, 5 and 14 count as gift promotions. Type 22 marks a package
            // discount, and only that type needs store prices fetched below.
            if(promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14)){
                giftpromotionIds.add(promotion.getId());
            }
            if(Integer.valueOf(22).equals(promotion.getContentType())){
                hasPackageDiscount = true;
            }
        }

        Long companyId = SystemContext.getCompanyId();
        Map<Long, MerchantProductListByPageOutDTO> mpInfoMap = null;
        List<MerchantProductStockDTO> mpStockByGiftList = null;
        List<PromotionGiftItemPO> gifts = (List<PromotionGiftItemPO>)map.get("giftList");
        if(Collections3.isNotEmpty(gifts)){
            //获取赠品商品信息
            List<Long> giftIds = Collections3.extractToList(gifts, "giftRef");
            mpInfoMap = productInfoRemoteService.getProductBaseInfo(giftIds, null);
            // Gift stock is fetched only when base info was found for the gift ids; otherwise both
            // gift lookups stay null.
            if (!Collections3.isEmpty(mpInfoMap)) {
                //获取赠品商品库存
                mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIds, companyId, mpPromotionInputDTO);
            }
        }

        //插入优惠价
        Map<Long,BigDecimal> priceMap = new HashMap<>();
        List<Long> canSaleMpIds = new ArrayList<>();
        List<MerchantProductListByPageOutDTO> packageMps = new ArrayList<>();
        // The store product, sale and price lookups run only when scope records exist. Otherwise
        // canSaleMpIds and packageMps stay empty, and every rule gets a null product list.
        if(Collections3.isNotEmpty(promotionScopeRecords)){
            List<Long> packageMpIds = Collections3.extractToList(promotionScopeRecords, "mpId");
           //根据商户商品获取其对应的门店商品
            packageMps = storeProductRemoteService.queryStoreProductByMerchantProductList(packageMpIds, channelCode,Arrays.asList(mpPromotionInputDTO.getStoreId()));
                if(Collections3.isNotEmpty(packageMps)){
                    List<Long> packageStoreMpIds = Collections3.extractToListWithoutDuplication(packageMps, "id");
                    canSaleMpIds = searchRemoteService.queryMpCanSale(packageStoreMpIds, channelCode, SystemContext.getCompanyId());
                    if(hasPackageDiscount){
                        // Prices are fetched only when some promotion is a package discount, since
                        // applyMpPrices is called only for content type 22.
                        priceMap = priceRemoteService.getMpPrice(packageStoreMpIds, userIdentityInfoOutputDTO, userId, PromotionDict.DEFAULT_ISONLINE_TURE,mpPromotionInputDTO.getStoreId(),channelCode);
                    }
                }
        }

        for(Long mpId : mpIdList){
            List<PromotionSkuPOExt> skuList = mpIdSkuListMap.get(mpId);
            // A product with no promotion sku records gets no entry in the output map.
            if(Collections3.isEmpty(skuList)){
                continue;
            }
            // An entry already in the caller's map is reused, so its promotions are appended to
            // rather than replaced. The map passed in is modified and then returned.
            MPPromotionOutputDTO mpPromotionOutputDTO = mpPromotionMapOutput.get(mpId);
            if(null == mpPromotionOutputDTO){
                mpPromotionOutputDTO = new MPPromotionOutputDTO();
            }
            mpPromotionOutputDTO.setMpId(mpId);

            List<PromotionDTO> promotionDtoList = mpPromotionOutputDTO.getPromotionList();
            if(null == promotionDtoList){
                promotionDtoList = new ArrayList<>();
            }

            for(PromotionSkuPOExt promotionSku : skuList){
                Long promotionId = promotionSku.getPromotionId();
                // Only the first promotion record found for an id is used.
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if(Collections3.isNotEmpty(tempPromotionList)){
                    //赠品活动
                    PromotionPO promotion = tempPromotionList.get(0);
                    // Content types 4, 5 and 14 are the gift promotions, the same set collected in
                    // giftpromotionIds above.
                    if(promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14)) {
                        //过滤赠品对应的活动
                        if (promotion.getGiftType() != null && promotion.getGiftType().intValue() == 1) {
                            //换购的库存判断
                            List<Long> giftIds = new ArrayList<>();
                            if(Collections3.isNotEmpty(gifts)){
                                for(PromotionGiftItemPO gift : gifts){
                                    if(promotion.getId().equals(gift.getPromotionId())){
                                        giftIds.add(gift.getGiftRef());
                                    }
                                }
                            }
                            if(Collections3.isNotEmpty(giftIds)){
                                // A promotion whose gift type is 1 and that has exchange gifts is
                                // dropped for this product when isGiftAvailable says no, before
                                // any DTO is built for it.
                                if(!isGiftAvailable(promotion, promotionLimitMap, mpId, mpInfoMap, mpStockByGiftList, giftIds) ){
                                    continue;
                                }
                            }
                        }
                    }

                    Integer multiLimit = promotion.getGiftLimit4Multy();

                    PromotionDTO promotionDTO = new PromotionDTO();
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
                    if (promotion.getIsSuperposition() != null)
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);

                    if(promotion.getPromType() != null && promotion.getPromType() == 1){
                        // For promType 1, content type 2 is reported as 7 and 3 as 8. This runs
                        // before the rule list and config lookups, so the config steps below see
                        // the remapped value.
                        if(promotion.getContentType() == 2){
                            promotionDTO.setContentType(7);
                        }else if(promotion.getContentType() == 3){
                            promotionDTO.setContentType(8);
                        }
                    }

                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
                    List<PromotionRulePO> tempPromotionRuleList = null;
                    Integer conditionType = 0;
                    // The rule list is assigned inside the condition. When a promotion has no
                    // rules, its rule list is empty and conditionType stays 0.
                    if(!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotionId))){
                        for(PromotionRulePO promotionRule : tempPromotionRuleList){
                            PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                            // The superposition flag is read from the DTO, so it must be set above
                            // before this loop runs.
                            boolean isSuperposition =  promotionDTO.isSuperposition();
                            PromotionRuleCalculator ruleCalculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                            promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                            promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                            promotionRuleDTO.setContentType(promotionRule.getContentType());
                            promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                            promotionRuleDTO.setId(promotionRule.getId());
                            promotionRuleDTO.setLevel(promotionRule.getLevel());
                            promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);
                            List<PromotionScopeRecordPO> promotionScopeRecordPoList =   promotionScopeRecordMap.get(promotionRule.getId());
                            List<ProductInfoDTO> productInfoDtoList = buildVirtualProductInfos(promotionScopeRecordPoList,canSaleMpIds,packageMps);
                            if(Integer.valueOf(22).equals(promotion.getContentType())){
                                productInfoDtoList = applyMpPrices(productInfoDtoList, priceMap);
                            }
                            promotionRuleDTO.setVirMpAndChilds(productInfoDtoList);

                            promotionRuleDtoList.add(promotionRuleDTO);

                            // After the loop this holds the condition type of the last rule in the
                            // list. The promType 9 config key below is built from it, so changing
                            // the rule order can change which icon config is picked.
                            conditionType = promotionRule.getConditionType();
                        }
                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    //获取活动类型对应的图标和文字主题等
                    applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);

                    // Seckill forces front type 1012 and the "7-9" style. The promType 9 and 15
                    // blocks run after this, so when their config is found they overwrite these
                    // values, front type included.
                    if(promotionDTO.getIsSeckill() != null  && promotionDTO.getIsSeckill() == 1){
                        promotionDTO.setFrontPromotionType(1012);
                        String key = "7-9";
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                        }
                    }

                    // promType must be non-null here, since intValue() is called on it directly.
                    if(promotionDTO.getPromotionType().intValue() == 9){
                        String key = promotionDTO.getPromotionType()+ "-" +promotionDTO.getContentType() +"-"+conditionType;
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            // The matched config entry must hold a numeric "frontPromType";
                            // Integer.valueOf throws on a missing or non-numeric value.
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }

                    if(promotionDTO.getPromotionType().intValue() == 15){
                        // promType 15 always reads the key "15-20", whatever its content or
                        // condition type.
                        String key = promotionDTO.getPromotionType()+ "-" + 20;
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }

                    if(!Collections3.isEmpty(promotionLimitRuleMap)){
                        // Limit rules are keyed by limitRef. A series product is looked up by its
                        // series parent id, any other product by its own mpId. Only the first rule
                        // belonging to this promotion is applied.
                        Long limitRefId = 0L;
                        if(promotionSku.getSeriesParentId() != null){
                            limitRefId = promotionSku.getSeriesParentId();
                        }else{
                            limitRefId = promotionSku.getMpId();
                        }
                        List<PromotionLimitRulePO> limitRulePoList = promotionLimitRuleMap.get(limitRefId);
                        if(Collections3.isNotEmpty(limitRulePoList)){
                            for(PromotionLimitRulePO limitRulePo : limitRulePoList){
                                if(limitRulePo.getPromotionId() != null && limitRulePo.getPromotionId().longValue() == promotionId.longValue()){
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
            //优惠规则按创建时间倒序排序
            Collections.sort(promotionDtoList, new Comparator<PromotionDTO>() {
                public int compare(final PromotionDTO o1, final PromotionDTO o2) {
                    if(o1 == null || o2 == null || o1.getCreateTime() == null || o2.getCreateTime()== null){
                        return 0;
                    }else{
                        return o2.getCreateTime().compareTo(o1.getCreateTime());
                    }
                }
            });

            //将活动结果按商品封装，并将此商品下的所有活动加入到MPPromotionOutputDTO中
            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            mpPromotionMapOutput.put(mpId, mpPromotionOutputDTO);

        }

        return mpPromotionMapOutput;
    }

    /**
     * Builds the package products for one rule as store products, keeping only those that can be
     * sold. Returns null when nothing is sellable, no store products were found, or the rule has
     * no scope records.
     */
    private List<ProductInfoDTO> buildVirtualProductInfos(List<PromotionScopeRecordPO> promotionScopeRecordPoList, List<Long> canSaleMpIds,
                                                          List<MerchantProductListByPageOutDTO> packageMps){
        if(Collections3.isEmpty(canSaleMpIds) || Collections3.isEmpty(packageMps)){
            return null;
        }
        Map<Long, MerchantProductListByPageOutDTO> mpIdStoreMpMap = Collections3.extractToMap(packageMps, "mpId");
        List<ProductInfoDTO> virMpAndChilds = new ArrayList<>();
        List<Long> virMps = Lists.newArrayList();
        Map<Long,PromotionScopeRecordPO> virMap = new HashMap<>();
        if(Collections3.isNotEmpty(promotionScopeRecordPoList)){
            for(PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordPoList){
                // A record with a series parent is a child. Only its parent id is noted here, and
                // the children are attached in the second pass.
                if(null != promotionScopeRecord.getSeriesParentId()){
                    if(!virMps.contains(promotionScopeRecord.getSeriesParentId())){
                        virMps.add(promotionScopeRecord.getSeriesParentId());
                    }
                }else if(null == promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 3){
                    virMap.put(promotionScopeRecord.getMpId(),promotionScopeRecord);
                }else{
                    // Any other record stands alone and is added directly, using the store product
                    // id and the scope record's promotional price.
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecord.getMpId());
                    if(storeMp != null && canSaleMpIds.contains(storeMp.getId())){
                        ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                        productInfoDTO.setMpId(storeMp.getId());
                        productInfoDTO.setPrice(promotionScopeRecord.getPromPrice());
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }

            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordChildMap = Collections3.partitionByProperty(promotionScopeRecordPoList, "seriesParentId");
            // Children are attached only when their head record is among this rule's scope records
            // and its store product can be sold. Otherwise the whole series is left out, and each
            // child is still checked for sale on its own.
            for(Long parent : virMps){
                ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                PromotionScopeRecordPO promotionScopeRecordVir = virMap.get(parent);
                //虚拟商品
                if(null != promotionScopeRecordVir){
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecordVir.getMpId());
                    if(storeMp != null && canSaleMpIds.contains(storeMp.getId())){
                        productInfoDTO.setMpId(storeMp.getId());
                        productInfoDTO.setPrice(promotionScopeRecordVir.getPromPrice());

                        List<PromotionScopeRecordPO> promScopeRecordPoList = promotionScopeRecordChildMap.get(parent);
                        if(Collections3.isNotEmpty(promScopeRecordPoList)){
                            for(PromotionScopeRecordPO promotionScopeRecordPo : promScopeRecordPoList){
                                MerchantProductListByPageOutDTO storeMpChild = mpIdStoreMpMap.get(promotionScopeRecordPo.getMpId());
                                if(storeMpChild != null && canSaleMpIds.contains(storeMpChild.getId())){
                                    ProductInfoDTO productInfoDtoChild = new ProductInfoDTO();
                                    productInfoDtoChild.setMpId(storeMpChild.getId());
                                    productInfoDtoChild.setPrice(promotionScopeRecordPo.getPromPrice());
                                    productInfoDTO.getChilds().add(productInfoDtoChild);
                                }
                            }
                        }
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }
            return virMpAndChilds;
        }
        return null;
    }


    /**
     * Rewrites prices in place, and only for package discount promotions (content type 22). The
     * list passed in is the one returned, and null or empty input comes back unchanged.
     */
    private  List<ProductInfoDTO> applyMpPrices(List<ProductInfoDTO> list, Map<Long,BigDecimal> priceMap){
        if(Collections3.isNotEmpty(list)){
            List<Long> mpIds = new ArrayList<>();
            for(ProductInfoDTO productInfoDTO : list){
                mpIds.add(productInfoDTO.getMpId());
                if(Collections3.isNotEmpty(productInfoDTO.getChilds())){
                    for(ProductInfoDTO childProductInfoDTO : list){
                        mpIds.add(childProductInfoDTO.getMpId());
                    }
                }
            }
            for(ProductInfoDTO productInfoDTO : list){
                if(priceMap.get(productInfoDTO.getMpId()) != null && productInfoDTO.getPrice() != null){
                    // The rule price is multiplied by the product's fetched price and divided by
                    // 10, kept to 2 decimals with rounding mode 4 (half up). For example, a
                    // fetched price of 50.00 and a rule price of 8 give 50.00 × 8 / 10 = 40.00. A
                    // product keeps its rule price when either value is missing.
                    productInfoDTO.setPrice(priceMap.get(productInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, 4));
                }
                if(Collections3.isNotEmpty(productInfoDTO.getChilds())){
                    for(ProductInfoDTO childProductInfoDTO : productInfoDTO.getChilds()){
                        if(priceMap.get(productInfoDTO.getMpId()) != null && productInfoDTO.getPrice() != null){
                            childProductInfoDTO.setPrice(priceMap.get(childProductInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, 4));
                        }
                    }
                }
            }
        }
        return list;
    }

}
