package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseInputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseOutputDto;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPreheatOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;
import com.calvatro.basics.promotion.model.vo.PreheadPromotionVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftDetailVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleVO;
import com.calvatro.basics.promotion.model.vo.PromotionVO;
import com.calvatro.basics.promotion.model.vo.SingleCouponInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleGiftInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.user.client.api.MemberContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-side assembly of promotion data for product detail and list pages. It combines
 * internal-purchase prices, preheat promotions, active promotions, combo products and gift details
 * into one PromotionInfoVO.
 */
@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;
    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;
    @Autowired
    private PriceRemoteService priceRemoteService;
    @Autowired
    private CouponThemeReadManage couponThemeReadManage;
    @Resource
    private PromotionConfReadManage promotionConfReadManage;
    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    private Logger logger = LogUtils.getLogger(getClass());
    
    /**
     * Returns a list that holds at most one PromotionInfoVO, which carries data for all requested
     * products. The early exits are different: a limited user gets an empty list, a missing batch
     * result gets an empty list, and an empty combo base map gets null. mpId on the result keeps
     * only the last product that was written.
     */
    @Override
    public List<PromotionInfoVO> queryPromotionInfo(List<Long> merIds,List<Integer> proTypes,PromotionInfoInputVO promotionInfoInputVO) {
        Long companyId = SystemContext.getCompanyId();
        List<PromotionInfoInputVO.ProductDTO> productDTOS = promotionInfoInputVO.getProductDTOS();
        UserInfoDTO userInfo = promotionInfoInputVO.getUserInfoDTO();
        // An explicit sysCode on the input wins over the one from the user cookie. If neither is
        // present, the empty default is kept.
        String sysCode = "";
        if (null != promotionInfoInputVO.getSysCode()){
            sysCode = promotionInfoInputVO.getSysCode();
        }else  if (null != MemberContainer.getUserCookie()){
            sysCode = MemberContainer.getUserCookie().getSysCode();
        }
        List<PromotionInfoVO> resultList = new ArrayList<>();
        // This only logs. Execution goes on with the same arguments.
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(merIds) || companyId == null) {
            if(logger.isWarnEnabled()){
                logger.warn("PromotionReadManageImpl.queryPromotionInfo param is null");
            }
        }
        // users limited from activities get no promotions
        if (userInfo!=null){
            if (userInfo.getLimitActivity()!=null){
                if (userInfo.getLimitActivity()==1){
                    return resultList;
                }
            }
        }else{
            // With no user info in the request, the activity limit is taken from the user
            // blacklist by userId.
            UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(promotionInfoInputVO.getUserId());
            if (uUserBlack!=null){
                if (uUserBlack.getLimitActivity()!=null){
                    if (uUserBlack.getLimitActivity()==1){
                        return resultList;
                    }
                }
            }
        }

        // Works on a copy, because later steps replace or extend mpIds and the caller's merIds
        // list must stay untouched.
        List<Long> mpIds = new ArrayList<>();
        mpIds.addAll(merIds);
        PromotionInfoVO resultPromotionInfo = new PromotionInfoVO();
        // The single result object is added before it is filled, so every early return below still
        // hands back one, possibly empty, entry.
        resultList.add(resultPromotionInfo);
        Integer platform = promotionInfoInputVO.getPlatformId();
        // The platform id is also copied into the platform field, which downstream calls read.
        promotionInfoInputVO.setPlatform(platform);
        // internal purchase prices
        if(userInfo != null&& userInfo.getPurchaseId()!=null){
            CommonInputDTO<InternalPurchaseInputDto> inputDTO = new CommonInputDTO<>();
            InternalPurchaseInputDto internalPurchaseInputDto = new InternalPurchaseInputDto();
            // This is an effectively final alias so the lambda can capture the current list.
            List<Long> finalMpIds = mpIds;
            List<InternalPurchaseInputDto.StoreProductDto> storeProductDtoList = productDTOS.stream().filter(a -> finalMpIds.contains(a.getMpId())).map(a -> {
                InternalPurchaseInputDto.StoreProductDto dto = new InternalPurchaseInputDto.StoreProductDto();
                dto.setMpId(a.getMpId());
                dto.setStoreId(a.getStoreId());
                return dto;
            }).collect(Collectors.toList());
            internalPurchaseInputDto.setStoreProductDtoList(storeProductDtoList);
            internalPurchaseInputDto.setUserId(promotionInfoInputVO.getUserId());
            internalPurchaseInputDto.setPurchaseId(userInfo.getPurchaseId());
            internalPurchaseInputDto.setPlatform(platform);
            internalPurchaseInputDto.setChannelCode(promotionInfoInputVO.getChannelCode());
            inputDTO.setData(internalPurchaseInputDto);
            List<InternalPurchaseOutputDto> internalPurchaseOutputDtos = internalPurchaseMemberReadManage.getInternalPurchase(inputDTO);
            // Internal-purchase data is attached only when the service returns at least one entry.
            if(internalPurchaseOutputDtos != null && internalPurchaseOutputDtos.size() > 0){
                List<InternalPurchaseVO> internalPurchaseVOList = internalPurchaseOutputDtos.stream().map((item) -> {
                    InternalPurchaseVO internalPurchaseVO = new InternalPurchaseVO();
                    if(CollectionUtils.isNotEmpty(productDTOS)){
                        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(item,internalPurchaseVO);
                        // A price is computed only for entries flagged as internal purchase that
                        // match a requested product. When several products share an mpId, the
                        // first one supplies the sale and purchase prices.
                        List<PromotionInfoInputVO.ProductDTO> priceList1 = productDTOS.stream().filter(a ->
                                a.getMpId().equals(item.getMpId()) && item.getIsInternalPurchase()).collect(Collectors.toList());
                        if(CollectionUtils.isNotEmpty(priceList1)){
                            BigDecimal internalPrice = getIntenalPrice(item.getSpecifiedPrice(), priceList1.get(0).getSalePriceWithTax(),
                                                            item.getPurchaseDiscount(), item.getLessGross(), priceList1.get(0).getPurchasePriceWithTax());
                            internalPurchaseVO.setInternalPrice(internalPrice);
                        }
                    }
                    return internalPurchaseVO;
                }).collect(Collectors.toList());
                resultPromotionInfo.setInternalPurchases(internalPurchaseVOList);
            }
        }
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // unless enabled by configuration, prescription products are left out
        if (viewResponse == null|| viewResponse.getFlag() == null|| viewResponse.getFlag().intValue() != 1){
            // mpIds is rebuilt from all productDTOS here, not from merIds, minus prescription
            // products.
            mpIds = productDTOS.stream().filter(n->!PromotionDict.PRODUCT_PRESCRIPTION.equals(n.getMedicalType())).map(a -> a.getMpId()).collect(Collectors.toList());
        }
        // If every product was filtered out, the result is the list holding one empty
        // PromotionInfoVO.
        if(mpIds.size() == 0){
            return resultList;
        }
        MPPromotionListOutputDTO promotionOutputDTO = this.batchProductPromotion(mpIds,promotionInfoInputVO);
        logger.info("queryPromotionInfo  forEach\u5faa\u73af\u524d\u67e5\u8be2\u5230\u7684\u4fc3\u9500\u4fe1\u606f={}"+ JSON.toJSONString(promotionOutputDTO));
        if(promotionOutputDTO == null){
            // This returns an empty list, not the list of one, so callers must handle both shapes.
            return Collections.emptyList();
        }
        Map<Long, MPPromotionOutputDTO> mpPromotionMap = promotionOutputDTO.getMpPromotionMapOutput();
        // preheat promotions
        Map<Long, List<MPPreheatOutputDTO>> mpPreheatMap = promotionOutputDTO.getMpPreheatMapOutPut();
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpPreheatMap)){
            for (Long mpId : mpIds) {
                List<MPPreheatOutputDTO> mpPreheatOutputDtoList = mpPreheatMap.get(mpId);
                if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpPreheatOutputDtoList)){
                    List<PreheadPromotionVO> preheadPromotionVoList = Lists.newArrayList();
                    for (MPPreheatOutputDTO mpPreheatInfo:  mpPreheatOutputDtoList){
                        PreheadPromotionVO preheadPromotionVO =(PreheadPromotionVO)BeanMapper.map(mpPreheatInfo,PreheadPromotionVO.class);
                        // The server time is stamped on each preheat entry so the client can count
                        // down against it.
                        preheadPromotionVO.setCurrentTimesTamp(new Date().getTime());
                        preheadPromotionVoList.add(preheadPromotionVO);
                    }
                    // The result holds one mpId, so when several products have preheat data the
                    // last one in mpIds wins.
                    resultPromotionInfo.setMpId(mpId);
                    resultPromotionInfo.setPreheadPromotions(preheadPromotionVoList);
                }
            }
        }
        if(com.calvatro.back.common.business.utils.Collections3.isEmpty(mpPromotionMap)){
            return resultList;
        }
        // products of combo rules and their children
        Set<Long> comboMpIds = new HashSet<>();
        for (Map.Entry<Long, MPPromotionOutputDTO> entry:mpPromotionMap.entrySet()){
            List<PromotionDTO> promotionList = entry.getValue().getPromotionList();
            if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionList)){
                for (PromotionDTO promotionDTO : promotionList) {
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRuleDTO : promotionDTO.getRuleList()) {
                            if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionRuleDTO.getVirMpAndChilds())){
                                for (ProductInfoDTO mp : promotionRuleDTO.getVirMpAndChilds()) {
                                    comboMpIds.add(mp.getMpId());
                                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mp.getChilds())){
                                        for(ProductInfoDTO childMp : mp.getChilds()){
                                            comboMpIds.add(childMp.getMpId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Map<Long, MerchantProductPriceChannelVO> mpIdToPriceMap = new HashMap<>();
        Map<Long, Boolean> mpIdToAreaCheckMap = new HashMap<>();
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = new HashMap<>();
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(comboMpIds)){
            // Combo ids are appended to mpIds. From here on, mpIds.size()==1 checks only pass when
            // there are no combo products, and combo products also get single-promotion lookups.
            mpIds.addAll(new ArrayList<>(comboMpIds));
            productBaseMap = productInfoRemoteService.getProductBaseInfo(new ArrayList<>(comboMpIds),null);
        }
        // The caller's own product data is copied into base DTOs and put into the map last, so it
        // overrides remotely fetched base info for the same id.
        List<MerchantProductListByPageOutDTO> productBaseList = productDTOS.stream().map(item -> {
            MerchantProductListByPageOutDTO outDTO = new MerchantProductListByPageOutDTO();
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(item,outDTO);
            outDTO.setId(item.getMpId());
            return outDTO;
        }).collect(Collectors.toList());
        productBaseMap.putAll(com.calvatro.back.common.business.utils.Collections3.extractToMap(productBaseList, "id"));
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = buildProductAttrInfoMap(productBaseMap);
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(comboMpIds)){
            List<Long> comboMpIdList = new ArrayList<>(comboMpIds);
            if(com.calvatro.back.common.business.utils.Collections3.isEmpty(productBaseMap)){
                // With combo products present but no base info at all, the method returns null,
                // unlike the other exits.
                return null;
            }
            List<MerchantProductPriceChannelVO> priceList = priceRemoteService.getMerchantProductPriceByMpId(comboMpIdList, promotionInfoInputVO.getIsOnLine(),promotionInfoInputVO.getStoreId(),promotionInfoInputVO.getChannelCode());
            if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(priceList)){
                mpIdToPriceMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(priceList, "id");
            }
            // The sale-area check runs only when the request asks for it and provides an area
            // code. Otherwise every combo product is left out of mpIdToAreaCheckMap.
            if(promotionInfoInputVO.getAreaCheckFlag() == com.calvatro.basics.common.util.CommonConstant.INTEGER_TRUE.intValue() &&  null != promotionInfoInputVO.getAreaCode() && com.calvatro.back.common.business.utils.Collections3.isNotEmpty(comboMpIdList)){
                mpIdToAreaCheckMap = merchantProductRemoteService.checkMerchantProductSaleArea(comboMpIdList,promotionInfoInputVO.getAreaCode().longValue());
            }
        }
        List<MPPromotionInputDTO> mpPromotionInputDtoList = Lists.newArrayList();
        for (Long mpId : mpIds) {
            MPPromotionInputDTO mpPromotionInputDTO = new MPPromotionInputDTO();
            // Request fields are copied from the first product DTO with this mpId. Combo-only ids
            // get an input with only mpId set.
            List<PromotionInfoInputVO.ProductDTO> collect = productDTOS.stream().filter(a -> a.getMpId().equals(mpId)).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(collect)){
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(collect.get(0),mpPromotionInputDTO);
            }
            mpPromotionInputDTO.setMpId(mpId);
            // The price is cleared explicitly after the property copy, so getSinglePromotion never
            // uses the caller's price.
            mpPromotionInputDTO.setPrice(null);
            mpPromotionInputDtoList.add(mpPromotionInputDTO);
        }
        Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap = this.getSinglePromotion(mpPromotionInputDtoList,platform,companyId,promotionInfoInputVO,sysCode,promotionInfoInputVO.getUserId(),userInfo);

        for(Map.Entry<Long, MPPromotionOutputDTO> entry:mpPromotionMap.entrySet()){
            MPPromotionOutputDTO output = entry.getValue();
            if(com.calvatro.back.common.business.utils.Collections3.isEmpty(output.getPromotionList())){
                continue;
            }
            List<PromotionVO> promotions = new ArrayList<>();
            for (PromotionDTO promotionDTO:output.getPromotionList()){
                PromotionVO promotion = new PromotionVO();
                // An empty or null proTypes means all promotion types. Otherwise, non-matching
                // types are dropped before anything is built.
                if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(proTypes) && !proTypes.contains(promotionDTO.getPromotionType())){
                    continue;
                }
                StringBuilder descriptions = new StringBuilder();
                String isSuperPromotion = new String();
                if(promotionDTO.isSuperposition()){
                    // Superposable promotions set this prefix. It is not read again in this
                    // method.
                    isSuperPromotion="\u6bcf";
                }
                int count=1;
                List<PromotionRuleVO> promotionRuleVoList = new ArrayList<>();
                List<PromotionGiftDetailVO> promotionGiftDetailVoList = null;
                PromotionRuleVO promotionRuleVO = null;
                // Content types 8 and 7 are rendered from the per-product single rule, not from
                // the promotion's own rule list. Nothing is added when singlePromotionRuleVoMap
                // has no entry for this product.
                if (promotionDTO.getContentType() == 8 || promotionDTO.getContentType()== 7){
                    promotion.setIndividualLimitNum(promotionDTO.getIndividualLimitNum());
                    promotion.setTotalLimitNum(promotionDTO.getTotalLimitNum());
                    if (singlePromotionRuleVoMap!=null && !com.calvatro.back.common.business.utils.Collections3.isEmpty(singlePromotionRuleVoMap)){
                        SinglePromotionRuleVO singlePromotionRuleVO = singlePromotionRuleVoMap.get(output.getMpId());
                        if (singlePromotionRuleVO != null) {
                            promotionRuleVO = new PromotionRuleVO();
                            promotionRuleVO.setContentType(singlePromotionRuleVO.getContentType());
                            promotionRuleVO.setContentValue(singlePromotionRuleVO.getContentValue());
                            // intValue() drops any fraction of the content value before
                            // formatting.
                            BigDecimal contentValue = new BigDecimal(singlePromotionRuleVO.getContentValue().intValue());
                            if (promotionDTO.getContentType() == 8) {
                                String text = "\u7acb\u51cf%s\u5143";
                                String textDescription = "\u76f4\u964d%s\u5143";
                                if(ObjectUtils.equals(1,promotionDTO.getUserType())){
                                    text = "\u65b0\u4eba\u7acb\u51cf%s\u5143";
                                    textDescription = "\u65b0\u4eba\u76f4\u964d%s\u5143";
                                }
                                // For type 8 the value is in cents and is shown in yuan. For
                                // example, 1250 / 100 gives 12.5. Dividing by 100 or 10 always
                                // terminates, so BigDecimal.divide needs no rounding mode.
                                promotionRuleVO.setDescription(String.format(textDescription, contentValue.divide(BigDecimal.valueOf(100))));
                                // The icon text is written back onto the DTO so that the shared
                                // setIconText below picks it up.
                                promotionDTO.setIconText(String.format(text, contentValue.divide(BigDecimal.valueOf(100))));
                            } else if (promotionDTO.getContentType() == 7) {
                                String text = "%s\u6298";
                                if(ObjectUtils.equals(1,promotionDTO.getUserType())){
                                    text = "\u65b0\u4eba%s\u6298";
                                }
                                // For type 7 the value is a discount in tenths. For example, 85 /
                                // 10 gives 8.5.
                                promotionRuleVO.setDescription(String.format(text, contentValue.divide(BigDecimal.valueOf(10))));
                                promotionDTO.setIconText(String.format(text, contentValue.divide(BigDecimal.valueOf(10))));
                            }
                            promotionRuleVO.setIconUrl(singlePromotionRuleVO.getIconUrl());
                            promotionRuleVO.setBgColor(singlePromotionRuleVO.getBgColor());
                            promotionRuleVO.setFontColor(singlePromotionRuleVO.getFontColor());
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 2){
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        // Rules are shown highest level first, and the descriptions are joined
                        // with "; " without a trailing separator.
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            promotionRuleVO.setDescription(promotionRule.getDescription());
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append("; ");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 3){
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            promotionRuleVO.setDescription(promotionRule.getDescription());
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append("; ");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 4){
                    // gift details only for a single product or when explicitly requested
                    if((com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1) ||  promotionInfoInputVO.getGiftDetail()) {
                        MerchantProductListByPageOutDTO prodBase = productBaseMap.get(mpIds.get(0));
                        Long merchantId = null;
                        Long storeId = null;
                        if (prodBase != null) {
                            merchantId = prodBase.getMerchantId();
                            storeId = prodBase.getStoreId();
                        }
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,storeId,merchantId,userInfo);
                        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionGiftDetailDtoList)) {
                            promotionGiftDetailVoList = new ArrayList<>();
                            for (PromotionGiftDetailDTO giftDetailDTO : promotionGiftDetailDtoList) {
                                PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO) BeanMapper.map(giftDetailDTO, PromotionGiftDetailVO.class);
                                if (giftDetailDTO.getGiftType() == 1) {
                                    List<SingleGiftInfoVO> singleGiftInfoVoList = BeanMapper.mapList(giftDetailDTO.getGiftList(), SingleGiftInfoVO.class);
                                    if (giftDetailDTO.getConditionType() == 1 || giftDetailDTO.getConditionType() == 2) {
                                    }
                                    promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                                } else {
                                    List<SingleCouponInfoVO> singleCouponInfoVoList = BeanMapper.mapList(giftDetailDTO.getCouponList(), SingleCouponInfoVO.class);
                                    // The gift wording can be overridden by page configuration. An
                                    // empty value falls back to the built-in text.
                                    String giftDescription = oscPageInfoManage.getValue("api.giftDescription");
                                    if (StringUtils.isEmpty(giftDescription)){
                                        giftDescription = "\u4f18\u60e0\u5238";
                                    }
                                    if (giftDetailDTO.getConditionType() == 1) {
                                        // The threshold is in cents and is formatted as a float in
                                        // yuan. For example, 5000 gives 50.0.
                                        promotionGiftDetailVO.setSpecificDescription(String.format(I18nUtils.getI18n("\u6ee1%s\u5143,\u9001\u4ee5\u4e0b" + giftDescription), Float.valueOf(giftDetailDTO.getConditionValue().longValue() / 100F)));
                                    } else if (giftDetailDTO.getConditionType() == 2) {
                                        promotionGiftDetailVO.setSpecificDescription(String.format(I18nUtils.getI18n("\u6ee1%s\u4ef6,\u9001\u4ee5\u4e0b" + giftDescription), giftDetailDTO.getConditionValue()));
                                    }
                                    promotionGiftDetailVO.setSingleCouponInfoList(singleCouponInfoVoList);
                                }
                                promotion.setGiftType(promotionGiftDetailVO.getGiftType());
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                                count++;
                            }
                            promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                        }
                    }
                }else if (promotionDTO.getContentType() == 5){
                    // Gift rules of type 5 are built only for a single-product query.
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1){
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,promotionInfoInputVO.getStoreId(),null,userInfo);
                        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionGiftDetailDtoList)){
                            PromotionGiftDetailDTO promotionGiftDetailDTO = promotionGiftDetailDtoList.get(0);
                            PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO) BeanMapper.map(promotionGiftDetailDTO, PromotionGiftDetailVO.class);
                            List<SingleGiftInfoVO> singleGiftInfoVoList = new ArrayList<>();
                            if (null != promotionGiftDetailDTO.getGiftList()){
                                singleGiftInfoVoList = BeanMapper.mapList(promotionGiftDetailDTO.getGiftList(), SingleGiftInfoVO.class);
                                promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                            }
                            List<PromotionRuleDTO> promotionRuleList = promotionGiftDetailDTO.getPromotionRuleList();
                            // For gift-rule promotions, one detail is produced with an aggregated
                            // description. Otherwise one detail is produced per rule, sorted
                            // below.
                            if (promotionGiftDetailDTO.isGiftRule()){
                                if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionRuleList)){
                                    PromotionRuleDTO dto = promotionRuleList.get(0);
                                }
                                if (promotionGiftDetailDTO.getGiftLimit4Multy() != null){
                                    descriptions.append(String.format(I18nUtils.getI18n(",\u53ef\u4eab%s\u6b21"), promotionGiftDetailDTO.getGiftLimit4Multy()));
                                }

                                promotionGiftDetailVO.setDescription(getPromotionDesc(promotionDTO, singlePromotionRuleVoMap,output));
                                promotionGiftDetailVoList = new ArrayList<>();
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                                promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                            }else{
                                if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionRuleList)){
                                    // highest level first
                                    Collections.sort(promotionRuleList, new Comparator<PromotionRuleDTO>() {
                                        @Override
                                        public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
                                            if (o1.getLevel() == null || o2.getLevel() == null){
                                                return 0;
                                            }
                                            return o2.getLevel().compareTo(o1.getLevel());
                                        }
                                    });
                                    promotionGiftDetailVoList = new ArrayList<>();
                                    // one gift detail per rule, with the rule's gift amount
                                    for (int i = 0 ; i < promotionRuleList.size(); i ++){
                                        PromotionGiftDetailVO detailVo = (PromotionGiftDetailVO) BeanMapper.map(promotionGiftDetailDTO, PromotionGiftDetailVO.class);
                                        PromotionRuleDTO promotionRuleDTO = promotionRuleList.get(i);
                                        String description = String.format(I18nUtils.getI18n("\u4e70%s\u8d60%s"), promotionRuleDTO.getConditionValue(), promotionRuleDTO.getContentValue());
                                        detailVo.setConditionValue(BigDecimal.valueOf(promotionRuleDTO.getConditionValue()));
                                        detailVo.setContentValue(promotionRuleDTO.getContentValue());
                                        detailVo.setDescription(description);
                                        SingleGiftInfoVO singleGiftInfoVO = new SingleGiftInfoVO();
                                        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(singleGiftInfoVoList.get(0),singleGiftInfoVO);
                                        List<SingleGiftInfoVO> newSingleGiftInfoVoList = Lists.newArrayList();
                                        singleGiftInfoVO.setGiftNum(promotionRuleDTO.getContentValue());
                                        newSingleGiftInfoVoList.add(singleGiftInfoVO);
                                        detailVo.setSingleGiftInfoList(newSingleGiftInfoVoList);
                                        promotionGiftDetailVoList.add(detailVo);
                                    }
                                }
                                promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                            }
                        }
                    }
                }else if(promotionDTO.getContentType() == 14){
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append(";");
                            }
                            count++;
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                    // Gift details for type 14 are likewise fetched only when exactly one product
                    // is queried.
                    if((com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1)){
                        MerchantProductListByPageOutDTO prodBase = productBaseMap.get(mpIds.get(0));
                        Long merchantId = null;
                        Long storeId = null;
                        if (prodBase != null) {
                            merchantId = prodBase.getMerchantId();
                            storeId = prodBase.getStoreId();
                        }
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,storeId,merchantId,userInfo);
                        if(promotionGiftDetailDtoList !=null && promotionGiftDetailDtoList.size()>0){
                            promotionGiftDetailVoList = new ArrayList<>();
                            for(PromotionGiftDetailDTO detailDTO :promotionGiftDetailDtoList){
                                PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO)BeanMapper.map(detailDTO, PromotionGiftDetailVO.class);
                                if(detailDTO.getGiftType()==1){
                                    List<SingleGiftInfoVO> singleGiftInfoVoList = BeanMapper.mapList(detailDTO.getGiftList(), SingleGiftInfoVO.class);
                                    if(detailDTO.getConditionType()==1 || detailDTO.getConditionType()==2){
                                    }
                                    promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                                }
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                            }
                            promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                        }
                    }
                }else if (promotionDTO.getContentType() == 17) {
                    promotion.setIndividualLimitNum(promotionDTO.getIndividualLimitNum());
                    promotion.setTotalLimitNum(promotionDTO.getTotalLimitNum());
                    if (singlePromotionRuleVoMap!=null && !com.calvatro.back.common.business.utils.Collections3.isEmpty(singlePromotionRuleVoMap)){
                        promotionRuleVO = new PromotionRuleVO();
                        SinglePromotionRuleVO singlePromotionRuleVO = singlePromotionRuleVoMap.get(output.getMpId());
                        if (singlePromotionRuleVO != null) {
                            // For fixed-price presell, one rule is built from the single rule. For
                            // ladder presell, one rule is built per ladder step of the single
                            // rule.
                            if(singlePromotionRuleVO.getPresellPriceMode().equals(PromotionDict.PRESELL_FIXED_PRICE)){
                                promotionRuleVO.setContentType(singlePromotionRuleVO.getContentType());
                                promotionRuleVO.setContentValue(singlePromotionRuleVO.getContentValue());
                                promotionRuleVO.setIconUrl(singlePromotionRuleVO.getIconUrl());
                                promotionRuleVO.setBgColor(singlePromotionRuleVO.getBgColor());
                                promotionRuleVO.setFontColor(singlePromotionRuleVO.getFontColor());
                                promotionRuleVoList.add(promotionRuleVO);
                            }else if(singlePromotionRuleVO.getPresellPriceMode().equals(PromotionDict.PRESELL_LADDER_PRICE)){
                                for (PromotionRuleDTO promotionRule: singlePromotionRuleVO.getRuleList()){
                                    promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                                    promotionRuleVO.setDescription(promotionRule.getDescription());
                                    descriptions.append(promotionRule.getDescription());
                                    if(count<promotionDTO.getRuleList().size()){
                                        descriptions.append("; ");
                                    }
                                    promotionRuleVoList.add(promotionRuleVO);
                                    count++;
                                }
                            }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                        promotion.setPresellPriceMode(singlePromotionRuleVO.getPresellPriceMode());
                        promotion.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                        promotion.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                        promotion.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                        promotion.setPresellDownPrice(singlePromotionRuleVO.getPresellDownPrice());
                        promotion.setPresellOffsetPrice(singlePromotionRuleVO.getPresellOffsetPrice());
                        promotion.setPresellTotalPrice(singlePromotionRuleVO.getPresellTotalPrice());
                        promotion.setCanReturnPremoney(singlePromotionRuleVO.getCanReturnPremoney());
                        }
                    }
                } else if (Integer.valueOf(1025).equals(promotionDTO.getFrontPromotionType())) {
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            // Each combo rule gets its product list built from base info, prices,
                            // attributes and area checks, with the current product as the main
                            // item.
                            promotionRuleVO.setMpList(generateComboProduct(promotionRule, productBaseMap, mpIdToPriceMap, mpIdAttrMap, mpIdToAreaCheckMap, promotionInfoInputVO.getAreaCheckFlag(),entry.getKey()));
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        descriptions.append(I18nUtils.getI18n("\u9009\u62e9\u4e3b\u5546\u54c1\u548c\u642d\u914d\u5546\u54c1\uff0c\u53ef\u4eab\u5957\u9910\u4f18\u60e0"));
                        // lowest level first
                        Collections.sort(promotionRuleVoList, new Comparator<PromotionRuleVO>() {
                            @Override
                            public int compare(PromotionRuleVO o1, PromotionRuleVO o2) {
                                if (o1.getLevel() == null || o2.getLevel() == null){
                                    return 0;
                                }
                                return o1.getLevel().compareTo(o2.getLevel());
                            }
                        });
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 21) {
                    // Content type 21 is skipped entirely and never appears in the result.
                    continue;
                }else{
                    if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append(";");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                    }
                    promotion.setPromotionRuleList(promotionRuleVoList);
                }

                promotion.setId(output.getPromotionId());
                promotion.setFrontPromotionType(promotionDTO.getFrontPromotionType());
                promotion.setPromotionType(promotionDTO.getPromotionType());
                promotion.setContentType(promotionDTO.getContentType());
                promotion.setPromotionId(promotionDTO.getPromotionId());
                promotion.setIconText(promotionDTO.getIconText());
                promotion.setGiveAwayIcon(promotionDTO.getGiveAwayIcon());
                promotion.setGiveAwayIconText(promotionDTO.getGiveAwayIconText());
                promotion.setIconUrl(promotionDTO.getIconUrl());
                promotion.setBgColor(promotionDTO.getBgColor());
                promotion.setFontColor(promotionDTO.getFontColor());
                promotion.setPromotionOverlimitType(promotionDTO.getPromotionOverlimitType());
                promotion.setCurrentTimesTamp(new Date().getTime());
                if(StringUtils.isNotEmpty(promotionDTO.getIconWeight())){
                    // The icon weight must be numeric. A non-numeric value makes Integer.valueOf
                    // throw NumberFormatException.
                    promotion.setWeight(Integer.valueOf(promotionDTO.getIconWeight()));
                }
                // Types 2000 and 3001 use the promotion's own descriptions. Other types prefer the
                // rule description and otherwise build one from the rules.
                if (Integer.valueOf(2000).equals(promotionDTO.getPromotionType())||Integer.valueOf(3001).equals(promotionDTO.getPromotionType())){
                    promotion.setDescription(promotionDTO.getDescriptions());
                }else {
                    if (StringUtils.isNotBlank(promotionDTO.getRuleDesc())){
                        promotion.setDescription(promotionDTO.getRuleDesc());
                    }else {
                        promotion.setDescription(this.getPromotionDesc(promotionDTO,singlePromotionRuleVoMap,output));
                    }

                }

                promotion.setStartTime(promotionDTO.getStartTime());
                promotion.setEndTime(promotionDTO.getEndTime());
                if (promotionDTO.getFrontPromotionType() != null) {
                    // These front types are marked as not jumping to a separate page. The types
                    // checked below get their landing URL from page configuration.
                    if (promotionDTO.getFrontPromotionType() == 1||promotionDTO.getFrontPromotionType() == 7||promotionDTO.getFrontPromotionType() == 8||promotionDTO.getFrontPromotionType() == 1014||promotionDTO.getFrontPromotionType() == 1015||promotionDTO.getFrontPromotionType() == 1007||promotionDTO.getFrontPromotionType() == 1034) {
                        promotion.setIsJumpPage(0);
                    }
                    if (promotionDTO.getFrontPromotionType() == 1012) {
                        promotion.setJumpPageUrl(oscPageInfoManage.getValue("api.seckillUrl"));
                    }
                    if (promotionDTO.getFrontPromotionType() == 1013) {
                        promotion.setJumpPageUrl(oscPageInfoManage.getValue("api.flashSalesUrl"));
                    }
                }
                promotions.add(promotion);
            }
            // Availability filtering runs before the weight sort and before the internal-purchase
            // checks.
            promotions = checkJudgingProductAvailability(promotions);
            // ascending by weight
            promotions.sort((o1, o2) -> {
                if (o1.getWeight() == null || o2.getWeight() == null){
                    return 0;
                }
                return o1.getWeight().compareTo(o2.getWeight());
            });
            List<PromotionVO> promotionsNew = new ArrayList<>();
            if(CollectionUtils.isNotEmpty(promotions)){
                List<Long> list = promotions.stream().map(s -> s.getPromotionId()).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(list) && resultPromotionInfo.getInternalPurchases() != null
                        && resultPromotionInfo.getInternalPurchases().size() > 0){
                    // Only the first internal-purchase entry's id is checked against the promotion
                    // ids.
                    Long internalId = ((InternalPurchaseVO) resultPromotionInfo.getInternalPurchases().get(0)).getId();
                    boolean flag = internalPurchaseMemberReadManage.getIsInPromotion(list,internalId);
                    if(flag){
                        // When any of these promotions belongs to the internal purchase, every
                        // promotion for the product is marked 0.
                        promotions.stream().forEach(item -> item.setIsInInternal(0));
                    }
                }
                if(userInfo!=null && userInfo.getPurchaseId()!=null){
                    // type 9 promotions are kept only when configured for the user's purchase id
                    MktThemeConfigPOExample example = new MktThemeConfigPOExample();
                    // This loads theme configs of type 33 that are not deleted and belong to these
                    // promotions.
                    example.createCriteria().andIsDeletedEqualTo(0).andRefThemeIn(list).andTypeEqualTo(33);
                    List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
                    // With a purchase id but no matching configs, promotionsNew stays empty, so
                    // the product ends up with no promotions.
                    if (CollectionUtils.isNotEmpty(mktThemeConfigPoList)){
                        Map<Long, List<MktThemeConfigPO>> mktMap = mktThemeConfigPoList.stream().collect(Collectors.groupingBy(x -> x.getRefTheme()));
                        for (PromotionVO promotion : promotions) {
                            // Type 9 promotions are kept only when their configs list the user's
                            // purchase id, compared as a string. Promotions with no config are
                            // dropped.
                            if(promotion.getPromotionType()==9){
                                if (CollectionUtils.isEmpty(mktMap.get(promotion.getPromotionId()))) {
                                    continue;
                                }
                                List<String> values = mktMap.get(promotion.getPromotionId()).stream().map(x -> x.getValue()).collect(Collectors.toList());
                                if(values.contains(userInfo.getPurchaseId()+"")){
                                    promotionsNew.add(promotion);
                                }
                            }else{
                                promotionsNew.add(promotion);
                            }

                        }
                    }
                }else{
                    for (PromotionVO promotion : promotions) {
                        promotionsNew.add(promotion);
                    }
                }
            }
            // Each product entry overwrites promotions and mpId on the one shared result. Entries
            // with no promotion list are skipped and do not overwrite it. mpId becomes null when
            // nothing survives.
            resultPromotionInfo.setPromotions(promotionsNew);
            resultPromotionInfo.setMpId(CollectionUtils.isEmpty(promotionsNew)?null:output.getMpId());
        }

        return resultList;
    }

    
}
