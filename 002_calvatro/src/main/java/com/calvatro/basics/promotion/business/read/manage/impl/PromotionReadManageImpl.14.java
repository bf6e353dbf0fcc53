package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.CommonConstant;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.model.dto.input.MPDetailPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPreheatOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.AttributeNameVO;
import com.calvatro.basics.promotion.model.vo.AttributeValueVO;
import com.calvatro.basics.promotion.model.vo.ProductInfoVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.SingleMpInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import ody.soa.promotion.request.UserInfoDTO;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDaoRead;
    @Autowired
    private PromotionSearchPageManage1 promotionSearchPageManage;
    @Resource(name = "promotionGiftReadManage")
    private PromotionGiftReadManage promotionGiftReadManage;

    /**
     * Builds the combo view for one promotion rule. Each virtual product becomes one entry, and
     * its children become selectable variants. A virtual product or child with no base info in
     * productBaseMap is skipped.
     */
    private List<SingleMpInfoVO> generateComboProduct(PromotionRuleDTO promotionRule, Map<Long, MerchantProductListByPageOutDTO> productBaseMap,
                                                      Map<Long, MerchantProductPriceChannelVO> mpIdToPriceMap, Map<Long, List<SingleProductAttrVO>> mpIdAttrMap,
                                                      Map<Long, Boolean> mpIdToAreaCheckMap, Integer areaCheckFlag, Long mainMpId) {
        List<SingleMpInfoVO> mpList = new ArrayList<>();
        List<ProductInfoDTO> virMps = promotionRule.getVirMpAndChilds();
        //判断虚拟商品列表是否为空
        if (Collections3.isNotEmpty(virMps)) {
            for (ProductInfoDTO virMp :
                    virMps) {
                boolean avliableFlag = false;
                Long mpId = virMp.getMpId();
                // At level 0, a virtual product is kept only when it or one of its children is
                // mainMpId. At any other level, every virtual product that has base info is kept.
                if (promotionRule.getLevel() == 0) {
                    if (mpId.equals(mainMpId)) {
                        avliableFlag = true;
                    }
                } else {
                    avliableFlag = true;
                }
                List<Long> attrNameIdList = new ArrayList<>();
                List<String> attrNameValueList = new ArrayList<>();
                Map<Long, AttributeNameVO> attrNameMap = new HashMap<>();

                SingleMpInfoVO mpInfoVO = new SingleMpInfoVO();
                mpInfoVO.setPromotionId(promotionRule.getPromotionId());
                mpInfoVO.setPromotionRuleId(promotionRule.getId());
                mpInfoVO.setMpId(mpId);
                //获取商品基础信息
                MerchantProductListByPageOutDTO productInfoDTO = productBaseMap.get(mpId);
                if (productInfoDTO == null) {
                    continue;
                }
                mpInfoVO.setMpName(productInfoDTO.getChineseName());
                if (StringUtils.isNotBlank(productInfoDTO.getMainPictureUrl())) {
                    mpInfoVO.setPicUrl(productInfoDTO.getMainPictureUrl());
                }
                //获取商品价格信息
                mpInfoVO.setPrice(mpIdToPriceMap != null && mpIdToPriceMap.get(mpId) != null ? mpIdToPriceMap.get(mpId).getSalePriceWithTax() : new BigDecimal(0));
                mpInfoVO.setPromPrice(virMp.getPrice());
                //判断商品是否在该区域下架
                if (areaCheckFlag.equals(CommonConstant.INTEGER_TRUE)) {
                    //校验商品是否在区域下架
                    Boolean areaCheck = mpIdToAreaCheckMap.get(mpId);
                    // Only an explicit false in the area map disables the parent. Null or true
                    // leaves it enabled.
                    mpInfoVO.setDisabled(areaCheck == null ? CommonConstant.INTEGER_FALSE : (areaCheck ? CommonConstant.INTEGER_FALSE : CommonConstant.INTEGER_TRUE));
                } else {
                    mpInfoVO.setDisabled(CommonConstant.INTEGER_FALSE);
                }
                //子商品列表
                List<ProductInfoVO> childProductList = new ArrayList<>();
                //判断子商品列表是否为空
                List<ProductInfoDTO> childs = virMp.getChilds();
                if (Collections3.isNotEmpty(childs)) {
                    for (ProductInfoDTO child :
                            childs) {
                        Long childMpId = child.getMpId();
                        // At level 0, while the parent is not yet available, children are skipped
                        // until one equals mainMpId. From that child on, every later child is
                        // included too.
                        if (promotionRule.getLevel() == 0) {
                            if (!avliableFlag) {
                                if (!childMpId.equals(mainMpId)) {
                                    continue;
                                } else {
                                    avliableFlag = true;
                                }
                            } else {
                                avliableFlag = true;
                            }
                        } else {
                            avliableFlag = true;
                        }
                        // The variant key is "_" followed by each attribute value id and "_". For
                        // example, value ids 11 and 22 give "_11_22_", so the order of attrVoList
                        // decides the key.
                        StringBuilder key = new StringBuilder("_");
                        MerchantProductListByPageOutDTO childProductInfoDTO = productBaseMap.get(childMpId);
                        if (childProductInfoDTO == null) {
                            continue;
                        }
                        //获取属性信息
                        List<SingleProductAttrVO> attrVoList = mpIdAttrMap.get(childMpId);
                        if (Collections3.isNotEmpty(attrVoList)) {
                            for (SingleProductAttrVO attrVO :
                                    attrVoList) {
                                Long attrNameId = attrVO.getAttrNameId();
                                Long attrValueId = attrVO.getAttrValueId();
                                key.append(attrValueId).append("_");
                                String attr = attrNameId + "-" + attrValueId;
                                // attrNameIdList keeps the first-seen order of attribute names,
                                // and attrNameValueList stops the same "nameId-valueId" pair from
                                // being added twice across children.
                                if (attrNameIdList.contains(attrNameId)) {
                                    if (!attrNameValueList.contains(attr)) {
                                        attrNameValueList.add(attr);
                                        AttributeNameVO attributeNameVO = attrNameMap.get(attrNameId);
                                        List<AttributeValueVO> attributeValueVoList = attributeNameVO.getValues();
                                        AttributeValueVO attributeValueVO = new AttributeValueVO();
                                        attributeValueVO.setId(attrValueId);
                                        attributeValueVO.setValue(attrVO.getAttrValue());
                                        if (Collections3.isEmpty(attributeValueVoList)) {
                                            attributeValueVoList = new ArrayList<>();
                                            attributeValueVoList.add(attributeValueVO);
                                        } else {
                                            attributeValueVoList.add(attributeValueVO);
                                        }
                                    }
                                } else {
                                    attrNameIdList.add(attrNameId);
                                    attrNameValueList.add(attr);
                                    AttributeValueVO attributeValueVO = new AttributeValueVO();
                                    attributeValueVO.setId(attrVO.getAttrValueId());
                                    attributeValueVO.setValue(attrVO.getAttrValue());
                                    List<AttributeValueVO> attributeValueVoList = new ArrayList<>();
                                    attributeValueVoList.add(attributeValueVO);
                                    AttributeNameVO attributeNameVO = new AttributeNameVO();
                                    attributeNameVO.setId(attrVO.getAttrNameId());
                                    attributeNameVO.setName(attrVO.getAttrName());
                                    attributeNameVO.setValues(attributeValueVoList);
                                    attrNameMap.put(attrNameId, attributeNameVO);
                                }
                            }
                        }

                        SingleMpInfoVO product = new SingleMpInfoVO();
                        product.setMpId(childMpId);
                        product.setMpName(childProductInfoDTO.getChineseName());
                        if (StringUtils.isNotBlank(childProductInfoDTO.getMainPictureUrl())) {
                            product.setPicUrl(childProductInfoDTO.getMainPictureUrl());
                        }
                        product.setPrice(mpIdToPriceMap != null && mpIdToPriceMap.get(childMpId) != null ? mpIdToPriceMap.get(childMpId).getSalePriceWithTax() : new BigDecimal(0));
                        product.setPromPrice(child.getPrice());
                        //判断商品是否在该区域下架
                        if (areaCheckFlag.equals(CommonConstant.INTEGER_TRUE)) {
                            Boolean areaCheck = mpIdToAreaCheckMap.get(childMpId);
                            // A child with no entry in the area map is marked disabled. The parent
                            // at line 105 is treated the other way round: with no entry it stays
                            // enabled.
                            product.setDisabled(areaCheck == null ? CommonConstant.INTEGER_TRUE : (areaCheck ? CommonConstant.INTEGER_FALSE : CommonConstant.INTEGER_TRUE));
                        } else {
                            product.setDisabled(CommonConstant.INTEGER_FALSE);
                        }
                        ProductInfoVO infoVO = new ProductInfoVO();
                        infoVO.setKey(key.toString());
                        infoVO.setProduct(product);
                        childProductList.add(infoVO);
                    }

                    // Attributes are emitted in the order their names were first met, so the
                    // attribute order follows the order of the children.
                    List<AttributeNameVO> attributes = new ArrayList<>();
                    for (Long attrNameId : attrNameIdList) {
                        attributes.add(attrNameMap.get(attrNameId));
                    }

                    mpInfoVO.setAttributes(attributes);
                    mpInfoVO.setChildProductList(childProductList);
                }
                // The entry is added only after the children have been scanned, because a matching
                // child can still make a level 0 parent available.
                if (avliableFlag) {
                    mpList.add(mpInfoVO);
                }
            }
        }
        return mpList;
    }


    private MPPromotionListOutputDTO batchProductPromotion(List<Long> mpIds, PromotionInfoInputVO promotionInfoInputVO) {

        CommonInputDTO<MPPromotionListInputDTO> inputDTO = new CommonInputDTO<>();
        MPPromotionListInputDTO mpInputDTO = new MPPromotionListInputDTO();
        List<MPPromotionInputDTO> mpPromotionInputList = new ArrayList<>();
        MPPromotionListOutputDTO mpOutputDTO = new MPPromotionListOutputDTO();
        Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<>();
        Map<Long, List<MPPreheatOutputDTO>> mpPreHeadPromotionMap = new HashMap<>();
        String productChannelCode = "";
        // 按每批20个商品分批查询
        List<List<PromotionInfoInputVO.ProductDTO>> splitMpIds = Lists.partition(promotionInfoInputVO.getProductDTOS(), 20);
        for (List<PromotionInfoInputVO.ProductDTO> splitMpId : splitMpIds) {
            for (PromotionInfoInputVO.ProductDTO productDTO : splitMpId) {
                productChannelCode = productDTO.getChannelCode();
                MPPromotionInputDTO dto = new MPPromotionInputDTO();
                BeanUtils.copyProperties(productDTO, dto);
                dto.setMpId(productDTO.getMpId());
                mpPromotionInputList.add(dto);
            }
            inputDTO.setCompanyId(SystemContext.getCompanyId());
            inputDTO.setMerchantId(promotionInfoInputVO.getMerchantId());
            mpInputDTO.setUserId(promotionInfoInputVO.getUserId());
            mpInputDTO.setMpPromotionListInput(mpPromotionInputList);
            mpInputDTO.setPlatform(promotionInfoInputVO.getPlatformId());
            mpInputDTO.setStoreId(promotionInfoInputVO.getStoreId());
            // The request's channel code takes precedence. Otherwise, the channel of the last
            // product read so far is used.
            String channelCode = (String) ObjectUtils.defaultIfNull(promotionInfoInputVO.getChannelCode(), productChannelCode);
            mpInputDTO.setChannelCode(channelCode);
            mpInputDTO.setAreaCode(promotionInfoInputVO.getAreaCode());
            mpInputDTO.setUserInfoDTO(promotionInfoInputVO.getUserInfoDTO());
            inputDTO.setData(mpInputDTO);
            MPPromotionListOutputDTO outputDTO = promotionSearchPageManage.batchGetMpPromotionList(inputDTO);
            if (outputDTO != null) {
                // Results from all batches are merged into one map per kind. A later batch
                // overwrites an earlier entry that has the same key.
                mpPromotionMapOutput.putAll(outputDTO.getMpPromotionMapOutput());
                mpPreHeadPromotionMap.putAll(outputDTO.getMpPreheatMapOutPut());
            }
        }
        mpOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
        mpOutputDTO.setMpPreheatMapOutPut(mpPreHeadPromotionMap);

        return mpOutputDTO;
    }

    private Map<Long, SinglePromotionRuleVO> getSinglePromotion(List<MPPromotionInputDTO> mpPromotionInputList, Integer platform, Long companyId
            , PromotionInfoInputVO infoInputVO, String sysCode, Long userId, UserInfoDTO userInfo) {
        CommonInputDTO<MPPromotionListInputDTO> inputDTO = new CommonInputDTO<>();
        MPPromotionListInputDTO mpInputDTO = new MPPromotionListInputDTO();
        Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap = Maps.newHashMap();
        List<SinglePromotionRuleVO> singlePromotionRuleVoList = Lists.newArrayList();
        // Batches of at most 20. Each partition is non-empty, so get(0) at line 268 always has an
        // element.
        List<List<MPPromotionInputDTO>> mpInputs = Lists.partition(mpPromotionInputList, 20);
        for (List<MPPromotionInputDTO> mpInput : mpInputs) {
            inputDTO.setCompanyId(companyId);
            mpInputDTO.setMpPromotionListInput(mpInput);
            mpInputDTO.setPlatform(platform);
            mpInputDTO.setStoreId(infoInputVO.getStoreId());
            // The request's channel code takes precedence. Otherwise, the first product of the
            // batch supplies it.
            String channelCode = (String) ObjectUtils.defaultIfNull(infoInputVO.getChannelCode(), mpInput.get(0).getChannelCode());
            mpInputDTO.setChannelCode(channelCode);
            mpInputDTO.setSysCode(sysCode);
            mpInputDTO.setUserId(userId);
            mpInputDTO.setUserInfoDTO(userInfo);
            mpInputDTO.setUserInfoDTO(infoInputVO.getUserInfoDTO());
            inputDTO.setData(mpInputDTO);
            MPSinglePromotionListOutputDTO outputDTO = promotionSearchPageManage.batchGetSingleMpPromotionList(inputDTO);
            if (outputDTO != null && Collections3.isNotEmpty(outputDTO.getMpSinglePromotionMapOutput())) {
                singlePromotionRuleVoList.addAll(outputDTO.getMpSinglePromotionMapOutput());
            }

        }
        if (Collections3.isNotEmpty(singlePromotionRuleVoList)) {
            // The collected rules are keyed by their mpId property. When nothing was found, an
            // empty map is returned, never null.
            singlePromotionRuleVoMap = Collections3.extractToMap(singlePromotionRuleVoList, "mpId");
        }
        return singlePromotionRuleVoMap;

    }

    /**
     * 获取赠品
     */
    private List<PromotionGiftDetailDTO> getGiftDetail(Long promotionId, Long mpId, Long userId, Long companyId,
                                                       Integer platform, Long storeId, Long merchantId,
                                                       UserInfoDTO userInfoDTO) {
        CommonInputDTO<MPDetailPromotionInputDTO> inputDTO = new CommonInputDTO<>();
        MPDetailPromotionInputDTO mpDetailPromotionInputDTO = new MPDetailPromotionInputDTO();
        mpDetailPromotionInputDTO.setMpId(mpId);
        mpDetailPromotionInputDTO.setPromotionId(promotionId);
        mpDetailPromotionInputDTO.setPlatform(platform);
        mpDetailPromotionInputDTO.setStoreId(storeId);
        // The channel code comes from ChannelUtils rather than from the caller's arguments.
        mpDetailPromotionInputDTO.setChannelCode(ChannelUtils.getChannelCode());
        mpDetailPromotionInputDTO.setMerchantId(merchantId);
        mpDetailPromotionInputDTO.setUserId(userId);
        mpDetailPromotionInputDTO.setUserInfoDTO(userInfoDTO);
        inputDTO.setCompanyId(companyId);
        inputDTO.setData(mpDetailPromotionInputDTO);
        inputDTO.setUserid(userId);
        List<PromotionGiftDetailDTO> giftDetailDtoList = Lists.newArrayList();
        giftDetailDtoList = promotionGiftReadManage.getGiftDetail(inputDTO);
        return giftDetailDtoList;
    }


    /**
     * Matches rules of the given promotion and reference whose type is either the merchant-product
     * type or the given limitType. Only the first row returned is used. When nothing matches, an
     * empty PO is returned instead of null, so callers must check its fields.
     */
    private PromotionLimitRulePO getPromLimitRulesByPromAndLimitRef(Long promId, Integer limitType, Long limitRef) {

        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefEqualTo(limitRef).andLimitTypeIn(limitTypeList);
        List<PromotionLimitRulePO> promLimitRules = promotionLimitRuleDaoRead.selectByExample(promLimitRuleExample);
        if (Collections3.isEmpty(promLimitRules)) {
            return new PromotionLimitRulePO();
        }
        return promLimitRules.get(0);
    }

    /**
     * Same type filter as the single-reference lookup, but over a list of references, and all
     * matching rows are returned.
     */
    private List<PromotionLimitRulePO> getPromLimitRulesByPromAndLimitRefs(Long promId, Integer limitType, List<Long> limitRefs) {

        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefIn(limitRefs).andLimitTypeIn(limitTypeList);
        return promotionLimitRuleDaoRead.selectByExample(promLimitRuleExample);
    }

    /**
     * 构建入参
     */
    private List<PromotionMpLimitVO> buildMpLimitVO(List<MerchantProductListByPageOutDTO> productList, List<Long> promotionIds) {
        // This produces one entry for every product and promotion pair, so the output size is the
        // product count times the promotion count. An empty input gives an empty list.
        List<PromotionMpLimitVO> res = new ArrayList<>();
        for (MerchantProductListByPageOutDTO mp : productList) {
            for (Long promotionId : promotionIds) {
                PromotionMpLimitVO vo = new PromotionMpLimitVO();
                // mmpId takes the product's mpId, while mpId takes the product's own id.
                vo.setMmpId(mp.getMpId());
                vo.setMpId(mp.getId());
                vo.setStoreId(mp.getStoreId());
                vo.setPromotionId(promotionId);
                res.add(vo);
            }
        }
        return res;
    }


    /**
     * The mpId passed in becomes the output mpId, while the limit record's own mpId is reported as
     * the series parent id.
     */
    private PromotionLimitOutputDTO getPromotionLimit(Boolean isCheckRealStock, Map<Object, Object> productStockMap, PromotionLimitExtPO promotionLimit, Long mpId) {
        PromotionLimitOutputDTO promotionLimitOutput = new PromotionLimitOutputDTO();
        promotionLimitOutput.setPromotionId(promotionLimit.getPromotionId());
        promotionLimitOutput.setMpId(mpId);
        promotionLimitOutput.setSeriesParentId(promotionLimit.getMpId());
        promotionLimitOutput.setTotalLimit(promotionLimit.getAllTotalLimit());
        promotionLimitOutput.setSaleCount(promotionLimit.getAllSaleCount());
        promotionLimitOutput.setIndividualSaleCount(promotionLimit.getSingleSaleCount());
        promotionLimitOutput.setIndividualLimit(promotionLimit.getSingleTotalLimit());
        // The sellable count is derived from the overall and per-user limits; see getCanSaleNum.
        Integer canSaleNum = getCanSaleNum(promotionLimit.getAllTotalLimit(),
                promotionLimit.getAllSaleCount(), promotionLimit.getSingleTotalLimit(),
                promotionLimit.getSingleSaleCount());
        promotionLimitOutput.setCanSaleNum(canSaleNum);
        // 处理真实库存
        setCommonProductLimit(isCheckRealStock, productStockMap, promotionLimitOutput);
        return promotionLimitOutput;
    }

    /**
     * Remaining sellable quantity is the smaller of the overall remainder and the per-user
     * remainder. For example, a total of 100 with 30 sold leaves 70, and a per-user limit of 5
     * with 2 sold leaves 3, so the result is 3. A missing sale count counts as nothing sold. When
     * both limits are null, the result is null. The subtraction is not clamped, so the result can
     * be negative.
     */
    private static Integer getCanSaleNum(Integer allTotalLimit, Integer allSaleCount, Integer singleTotalLimit,
                                         Integer singleSaleCount) {
        // 可售数量
        Integer result = null;

        if (null != allTotalLimit) {
            if (null == allSaleCount) {
                result = allTotalLimit;
            } else {
                result = allTotalLimit - allSaleCount;
            }
        }

        if (null != singleTotalLimit) {
            if (null == singleSaleCount) {
                if (null != result) {
                    // Without a per-user sale count, the per-user limit replaces the overall
                    // remainder only when it is smaller.
                    if ((singleTotalLimit - result) < 0) {
                        result = singleTotalLimit;
                    }
                } else {
                    result = singleTotalLimit;
                }
            } else {
                if (null != result) {
                    // This condition is equivalent to (singleTotalLimit - singleSaleCount) <
                    // result, so the smaller remainder wins.
                    if ((singleTotalLimit - singleSaleCount - result) < 0) {
                        result = singleTotalLimit - singleSaleCount;
                    }
                } else {
                    result = singleTotalLimit - singleSaleCount;
                }
            }
        }

        return result;
    }

    private void setCommonProductLimit(Boolean isCheckRealStock, Map<Object, Object> productStockMap,
                                       PromotionLimitOutputDTO promotionLimitOutput) {
        // Real stock is applied only when the flag is exactly TRUE. Null is treated as false.
        if (Boolean.TRUE.equals(isCheckRealStock)) {
            dealRealStock(productStockMap, promotionLimitOutput);
        }
    }

}
