package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.CouponThemeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {
    private Logger logger = LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);

    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    @Resource
    private StockRemoteService stockRemoteService;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;
    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Override
    public List<PromotionGiftOutputDTO> getPromotionGiftOutputList(CommonInputDTO<PromotionGiftInputDTO> input) {
        List<PromotionGiftOutputDTO> promotionGiftOutList = Lists.newArrayList();
        PromotionGiftInputDTO giftInputDTO = input.getData();
        Long userId = giftInputDTO.getUserId();
        UserInfoDTO userInfo = giftInputDTO.getUserInfo();
        SystemContext.setUserId(userId);
        Long companyId = input.getCompanyId();
        Integer payType = giftInputDTO.getPayType();
        Integer platform = giftInputDTO.getPlatform();
        boolean merchantConfig = giftInputDTO.getMerchantConfig(); //控制是否取多商户数据
        String channelCode = giftInputDTO.getChannelCode();
        List<PromotionCartItem> promotionCartList = giftInputDTO.getProductItemList();
        if (userInfo != null && userInfo.getLimitActivity() != null && userInfo.getLimitActivity() == 1) {
            return promotionGiftOutList;
        }
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            promotionCartList = promotionCartList.stream().filter(a -> ObjectUtils.notEqual(1, a.getMedicalType())).collect(Collectors.toList());
        }
        if (promotionCartList.size() == 0) {
            return promotionGiftOutList;
        }
        //拆分赠品与主商品
        List<PromotionCartItem> promotionCartItems = Lists.newArrayList();
        List<PromotionCartItem> promotionGift4Cache = Lists.newArrayList();
        for (PromotionCartItem cartItem : promotionCartList){
            if (cartItem.isGift()){
                promotionGift4Cache.add(cartItem);
            } else {
                promotionCartItems.add(cartItem);
            }
        }
        if (Collections3.isEmpty(promotionCartItems)) {
            return promotionGiftOutList;
        }
        List<Long> mpIdList = Collections3.extractToListWithoutDuplication(promotionCartItems, "mpId");
        List<PromotionPO> promotionHasGiftList = new ArrayList<>();
        List<PromotionSkuPOExt> promotionSkuList = getPromotionSku(mpIdList, companyId,
                promotionHasGiftList, platform, userId, channelCode, userInfo, promotionCartItems);
        if (Collections3.isEmpty(promotionSkuList) || Collections3.isEmpty(promotionHasGiftList)) {
            return promotionGiftOutList;
        }
        List<Long> hasGiftProIdList = Collections3.extractToListWithoutDuplication(promotionSkuList, "promotionId");
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, hasGiftProIdList, companyId);
        Map<Long, PromotionPO> hasGiftPromotionAndProIdMap = Collections3.extractToMap(promotionHasGiftList, "id");
        Map<Long, List<PromotionMerchant4CartVO>> promotionAndCartItemMap;
        if (merchantConfig) {
            promotionAndCartItemMap = getMerchantAndPromotion(promotionCartItems, promotionSkuList);
        } else {
            promotionAndCartItemMap = getPromotionAndCartItem(promotionCartItems, promotionSkuList);
        }
        List<PromotionGiftItemPO> promotionGiftItemListTemp = promotionGiftItemList(promotionSkuList, companyId, channelCode);
        promotionGiftItemListTemp = promotionReadManage.getPromotionGiftItemPos(hasGiftProIdList, promotionGiftItemListTemp, userId);
        if (promotionGiftItemListTemp == null) {
            promotionGiftItemListTemp = new ArrayList<>();
        }
        List<PromotionGiftItemPO> giftCoupons = promotionReadManage.getGiftCouponByPromIdsWithCache(hasGiftProIdList, companyId);
        List<Long> couponIds = new ArrayList<>();
        if (Collections3.isNotEmpty(giftCoupons)) {
            promotionGiftItemListTemp.addAll(giftCoupons);
            couponIds = giftCoupons.stream().map(PromotionGiftItemPO::getGiftRef).collect(Collectors.toList());
        }
        if (Collections3.isEmpty(promotionGiftItemListTemp)) {
            return Collections.emptyList();
        }
        List<Long> giftIds = new ArrayList<>();
        //拆分渠道和平台商品
        List<PromotionGiftItemPO> promotionGiftItemList = new ArrayList<>();
        for (PromotionGiftItemPO promotionGiftItemPO : promotionGiftItemListTemp){
            if (promotionGiftItemPO.getGiftType() != null){
                giftIds.add(promotionGiftItemPO.getGiftRef());
            } else {
                promotionGiftItemList.add(promotionGiftItemPO);
            }
        }
        Map<Long, MerchantProductOutDTO> productBaseMap = new HashMap<>();
        Map<Long, CouponThemeOutDTO> couponBaseMap = new HashMap<>();
        if (Collections3.isNotEmpty(giftIds)){
            productBaseMap = getChannelMpsDetailByIds(giftIds);
        }
        if (Collections3.isNotEmpty(couponIds)){
            couponBaseMap = getCouponThemeByIds(couponIds);
        }

        if (Collections3.isNotEmpty(productBaseMap)){
            for (PromotionGiftItemPO promotionGiftItemPO : promotionGiftItemListTemp){
                if (promotionGiftItemPO.getGiftType() != null && productBaseMap.get(promotionGiftItemPO.getGiftRef()) != null){
                    promotionGiftItemList.add(promotionGiftItemPO);
                }
            }
        }
        if (Collections3.isEmpty(promotionGiftItemList)){
            return Collections.emptyList();
        }
        List<Long> promotionGiftIdList = Collections3.extractToList(promotionGiftItemList, "giftRef");

        Map<Long, List<PromotionGiftItemPO>> promotionIdGiftInfoMap = new HashMap<>();
        Map<Long, List<Long>> merchantAndMpMap = new HashMap<>();
        buildGiftIdMapAndMerchantAndMpMap(promotionIdGiftInfoMap, merchantAndMpMap, promotionGiftItemList);
        List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(promotionGiftItemListTemp);

        Map<Long, PromotionRuleAndLimitVo> promInfoMap = getPromotionDetailInfoMap(hasGiftProIdList, companyId, platform, userId, mpLimitVOList, channelCode, userInfo);
        if (Collections3.isEmpty(promInfoMap)) {
            return Collections.emptyList();
        }
        Map<Long, List<PromotionCartItem>> promotionIdGiftItemList = new HashMap<>();
        if (Collections3.isNotEmpty(promotionGift4Cache)){
            promotionIdGiftItemList = Collections3.partitionByProperty(promotionGift4Cache, "promotionId");
        }
        //参与促销比例配置须在0到1之间，否则按0处理
        String promCondition = oscPageInfoManage.getValue("JOIN_PROMOTION_PERCENT_CONFIG");
        if (Double.parseDouble(promCondition) < 0.0 || Double.parseDouble(promCondition) > 1.0) {
            promCondition = "0";
        }

        List<MerchantProductStockDTO> mpStockByGiftList = stockRemoteService.getStockByMpIds(promotionGiftIdList, input.getCompanyId(), giftInputDTO);
        if (mpStockByGiftList == null) {
            mpStockByGiftList = Collections.emptyList();
        }
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");

        for (Map.Entry<Long, List<PromotionMerchant4CartVO>> entry : promotionAndCartItemMap.entrySet()) {
            Long proId = entry.getKey();
            PromotionRuleAndLimitVo promotionVo = promInfoMap.get(proId);
            PromotionPO promotion = hasGiftPromotionAndProIdMap.get(proId);
            List<PromotionMerchant4CartVO> merchantCart = entry.getValue();
            List<PromotionGiftItemPO> onePromotionGiftItemList = promotionIdGiftInfoMap.get(proId);
            for (PromotionMerchant4CartVO pCartVO : merchantCart) {
                if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType()) && promotionVo.getGiftType() != 2) {
                    PromotionGiftOutputDTO singleGift = this.doGetSingleGiftPromotionGiftOutput(promotion, promotionVo, pCartVO, mpStockByGifMap, mktThemeConfigPlainDtoMap, productBaseMap, onePromotionGiftItemList);
                    if (singleGift != null) {
                        if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                            MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(proId);
                            if (configPlainDto != null) {
                                singleGift.setMktThemeConfigPlainDto(configPlainDto);
                            }
                        }
                        promotionGiftOutList.add(singleGift);
                    }
                }
            }
        }
        //统计已选商品及已选赠品的数量
        Map<Long, Integer> existMpIdNumMap = new HashMap<>();
        for (PromotionCartItem promotionCartItem : promotionCartItems) {
            if(!promotionCartItem.isChecked()){
                continue;
            }
            Long mpId = promotionCartItem.getMpId();
            Integer existMpNum = existMpIdNumMap.get(mpId);
            if (existMpNum != null && existMpNum != 0) {
                existMpNum += promotionCartItem.getNum();
                existMpIdNumMap.put(mpId, existMpNum);
            } else {
                existMpIdNumMap.put(mpId, promotionCartItem.getNum());
            }
        }
        for (PromotionGiftOutputDTO promotionGiftOutputDTO : promotionGiftOutList) {
            Map<Long, PromotionGift4CartVO> mpIdAndGiftInfoMap = promotionGiftOutputDTO.getMpIdAndGiftInfoMap();
            for (Map.Entry<Long, PromotionGift4CartVO> entry : mpIdAndGiftInfoMap.entrySet()) {
                PromotionGift4CartVO promotionGift4CartVO = entry.getValue();
                if (promotionGift4CartVO.getChecked() == 0) {
                    continue;
                }
                Integer existMpNum = existMpIdNumMap.get(entry.getKey());
                if (existMpNum == null) {
                    existMpNum = 0;
                }
                existMpIdNumMap.put(entry.getKey(), existMpNum + promotionGift4CartVO.getSingleGiftNum());
            }
        }
        //复制参与活动的购物车数据
        Map<Long, List<PromotionMerchant4CartVO>> promotionIdAndCheckedCartItemMap = Maps.newHashMap();
        for (Map.Entry<Long, List<PromotionMerchant4CartVO>> entry : promotionAndCartItemMap.entrySet()) {
            List<PromotionMerchant4CartVO> promotionMerchant4CheckedCartVOList = Lists.newArrayList();
            for (PromotionMerchant4CartVO promotionMerchant4CartVO : entry.getValue()) {
                List<PromotionCartItem> checkedCartItemList = Lists.newArrayList();
                for (PromotionCartItem promotionCartItem : promotionMerchant4CartVO.getCartItemList()) {
                    checkedCartItemList.add(promotionCartItem);
                }
                if (Collections3.isNotEmpty(checkedCartItemList)) {
                    PromotionMerchant4CartVO promotionMerchant4CheckedCartVO = BeanMapper.map(promotionMerchant4CartVO, PromotionMerchant4CartVO.class);
                    promotionMerchant4CheckedCartVO.setCartItemList(checkedCartItemList);
                    List<Long> mainMpIdList = Collections3.extractToList(checkedCartItemList, "mpId");
                    promotionMerchant4CheckedCartVO.setMpIdList(mainMpIdList);
                    promotionMerchant4CheckedCartVOList.add(promotionMerchant4CheckedCartVO);
                }
            }
            if (Collections3.isNotEmpty(promotionMerchant4CheckedCartVOList)) {
                promotionIdAndCheckedCartItemMap.put(entry.getKey(), promotionMerchant4CheckedCartVOList);
            }
        }
        for (Map.Entry entry : promotionIdAndCheckedCartItemMap.entrySet()) {
            Long proId = (Long) entry.getKey();
            PromotionRuleAndLimitVo promotionVo = promInfoMap.get(proId);
            String payTypeString = promotionVo.getPayType();
            List<Long> payTypeList = getPayTypeList(payTypeString);
            if (payType != null && Collections3.isNotEmpty(payTypeList) && !payType.equals(1)) {
                LogUtils.getLogger(this.getClass()).error("该促销不支持所选支付类型：", payType);
                throw OdyExceptionFactory.businessException("050051");
            }
            PromotionPO promotion = hasGiftPromotionAndProIdMap.get(proId);
            List<PromotionMerchant4CartVO> merchantCart = (List<PromotionMerchant4CartVO>) entry.getValue();
            for (PromotionMerchant4CartVO pCartVO : merchantCart) {
                if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())) {
                    continue;
                }
                Map<Long, Integer> giftIdNumMap = new HashMap<>();
                List<PromotionCartItem> selectedGiftItemList = null;
                if(!Collections3.isEmpty(promotionIdGiftItemList)){
                    selectedGiftItemList = promotionIdGiftItemList.get(proId);
                }
                Long promotionRuleId = getGiftNum(promotionVo, pCartVO, promotionIdGiftInfoMap,
                        promCondition, giftIdNumMap, mpStockByGifMap, existMpIdNumMap,selectedGiftItemList);
                int num = 1;
                if (promotionRuleId != 0) {
                    PromotionGiftOutputDTO gift = new PromotionGiftOutputDTO();
                    gift.setPromotionId(proId);
                    gift.setPromotionType(hasGiftPromotionAndProIdMap.get(proId).getContentType());
                    gift.setPromTitle(promotion.getPromTitle());
                    gift.setFrontPromotionType(promotion.getFrontPromotionType());
                    gift.setPromotionRule(hasGiftPromotionAndProIdMap.get(proId).getGiftRule());
                    gift.setConditionValue(promotionVo.getContentValue());
                    gift.setConditionType(promotionVo.getConditionType());
                    gift.setGiftSelectionNum(promotionVo.getContentValue());
                    gift.setPromotionRuleId(promotionRuleId);
                    gift.setMerchantId(pCartVO.getMerchantId());
                    gift.setMainMpId(pCartVO.getMpIdList());
                    gift.setGiftType(promotionVo.getGiftType());
                    gift.setPromotionTimes(pCartVO.getGiftMulti());
                    if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                        MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(proId);
                        if (configPlainDto != null) {
                            gift.setMktThemeConfigPlainDto(configPlainDto);
                            gift.setFreeShipping(configPlainDto.getFreeShipping());
                        }
                    }
                    Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
                    if (promotion.getPromType() != null && promotion.getContentType() != null) {
                        Map<String, String> configInst = promotionTypeDetailConfig.get(String.valueOf(promotion.getPromType() + "-" + promotion.getContentType()));
                        if (configInst != null) {
                            gift.setIconText(configInst.get("iconText"));
                            gift.setIconUrl(configInst.get("iconUrl"));
                            gift.setBgColor(configInst.get("bc"));
                            gift.setFontColor(configInst.get("fc"));
                        } else {
                            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                        }
                    } else {
                        logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                    }

                    PromotionRulePO rule = BeanMapper.map(promotionVo, PromotionRulePO.class);
                    rule.setContentType(promotionVo.getPromotionContentType());
                    if (pCartVO.isFlag()) {
                        gift.setDescription(getCartDesc(promotion, rule, true, null, pCartVO.getGiftMulti()));
                    } else {
                        gift.setFlag(false);
                        gift.setProAmount(pCartVO.getProAmount());
                        gift.setHasAmount(pCartVO.getHasAmount());
                        gift.setCanAmount(pCartVO.getCanAmount());
                        if (promotion.getPromType() == 4) {
                            if (promotionVo.getConditionType() != null) {
                                if (promotionVo.getConditionType() == 1) {
                                    gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()).divide(new BigDecimal("100.0"), 2, 0));
                                } else if (promotionVo.getConditionType() == 2) {
                                    gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()));
                                }
                            }
                        } else if (promotion.getPromType() == 11 && promotionVo.getConditionType() != null) {
                            if (promotionVo.getConditionType() == 1) {
                                gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()).divide(new BigDecimal("100.0"), 2, 0));
                            } else if (promotionVo.getConditionType() == 2) {
                                gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()));
                            }
                        }
                        gift.setDescription(getCartDesc(promotion, rule, false, gift.getNeedAmount(), null));
                    }
                    List<PromotionGiftItemPO> promotionGiftInfoList = promotionIdGiftInfoMap.get(proId);
                    Map<Long, List<PromotionGiftItemPO>> promotionRuleIdGiftInfoMap = Collections3.partitionByProperty(promotionGiftInfoList, "promotionRuleId");
                    List<PromotionGiftItemPO> giftInfoList = promotionRuleIdGiftInfoMap.get(promotionRuleId);
                    Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap = Collections3.extractToMap(giftInfoList, "giftRef");
                    if (Collections3.isEmpty(giftInfoList)) {
                        continue;
                    }

                    List<Long> giftIdList = Collections3.extractToList(giftInfoList, "giftRef");

                    gift.setPayTypeList(payTypeList);
                    gift.setWhetherMeetHighestLevel(promotionVo.isWhetherMeetHighestLevel());
                    gift.setCount(num);
                    if (promotionVo.getGiftType() == 2) {
                        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = buildCouponGift(giftInfoList, couponBaseMap, promotionVo, giftIdNumMap);
                        if (!Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
                        }
                        promotionGiftOutList.add(gift);
                    } else {
                        //处理赠品按照商户进行分组
                        if (merchantConfig && !Collections3.isEmpty(merchantAndMpMap) && merchantAndMpMap.containsKey(pCartVO.getMerchantId())) {
                            giftIdList.retainAll(merchantAndMpMap.get(pCartVO.getMerchantId()));
                        }
                        if (CollectionUtil.isBlank(giftIdList)) {
                            continue;
                        }
                        List<PromotionCartItem> promotionCartGiftItemList = promotionIdGiftItemList.get(proId);
                        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = getGiftBaseInfo(giftIdList, giftIdNumMap, giftIdGiftInfoMap, pCartVO, promotionVo, promotionCartGiftItemList,
                                promotionRuleId, productBaseMap, gift, couponBaseMap);
                        if (!Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
                        }
                        promotionGiftOutList.add(gift);
                    }
                }
            }
        }
        return promotionGiftOutList;
    }
}
