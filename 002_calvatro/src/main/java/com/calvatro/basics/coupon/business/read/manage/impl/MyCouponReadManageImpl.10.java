package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Autowired
    private CouponActivityReadManage couponActivityReadManage;

    @Resource
    private CouponThemeReadManage couponThemeReadManage;

    @Override
    public List<UseCouponOutputDTO> getUserCanUseCouponRule(CommonInputDTO<UseCouponInputDTO> inputDTO) {
        UseCouponInputDTO useCouponInputDTO = inputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        SystemContext.getCompanyId();
        Integer areaCode = useCouponInputDTO.getAreaCode();
        Long merchantId = useCouponInputDTO.getMerchantId();
        List<CouponMerchantProductDTO> mpDtoList = useCouponInputDTO.getMerchantProductList();
        UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(userId);
        // A user whose blacklist entry has limitCoupon 1 gets an empty list before any coupon
        // lookup. A null response or a null flag lets the user through.
        if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
            return new ArrayList<>();
        }
        List<Long> doctorIds = useCouponInputDTO.getDoctorIds();

        // 获取用户有效优惠券列表
        List<CouponPO> couponList = getCouponList(inputDTO, mpDtoList);
        if (CollectionUtils.isEmpty(couponList)) {
            return new ArrayList<>();
        }
        List<Long> couponThemeIdList = couponList.stream().map(CouponPO::getCouponThemeId).collect(Collectors.toList());
        // 查询优惠券主题信息
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(useCouponInputDTO.getCouponServiceType(), couponThemeIdList, false);
        // This map stays null and is passed that way into buildThemeLimitExplain.
        Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductInfoMap = null;
        Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
        List<Long> merchantIds = Lists.newArrayList();
        couponThemeInfoMap.forEach((key, value) -> {
            CouponThemePO couponTheme = value.getCouponTheme();
            // Only themes with themeType 11 and a non-zero productRange record a merchant. Every
            // other theme, or a theme with no theme PO, adds nothing to merchantIds.
            if (couponTheme == null || couponTheme.getProductRange() == 0 || 11 != couponTheme.getThemeType()) {
                return;
            }
            // 取第一条规则类型为1的限制对象作为商家
            for (MktUseRulePO mktUseRulePo : value.getCouponThemeRule()) {
                // Integer.valueOf(1).equals(...) keeps a null ruleType from throwing. Only the
                // first matching rule is used per theme, so a later type-1 rule never replaces it.
                if (Integer.valueOf(1).equals(mktUseRulePo.getRuleType())) {
                    merchantIds.add(mktUseRulePo.getLimitRef());
                    couponThemeId2MerchantIdMap.put(couponTheme.getId(), mktUseRulePo.getLimitRef());
                    break;
                }
            }
        });
        List<UseCouponOutputDTO> availableCouponList = new ArrayList<>();
        Collections3.partitionByProperty(mpDtoList, "doctorId");
        Long overDate = getOverDate();
        Map<Long, String> themePayTypeMap = new HashMap<>();
        Map<Long, CouponDoctorVO> couponDoctorInfoMap = getDoctorList(doctorIds);
        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();

        // Coupons whose theme lookup returned nothing are dropped here. The loop below can then
        // read couponThemeInfoMap.get(...) without a null check.
        couponList = couponList.stream()
                .filter(p -> couponThemeInfoMap.get(p.getCouponThemeId()) != null)
                .collect(Collectors.toList());
        // These are the deduction types treated as commodity-style coupons. buildUseCouponOutput
        // checks the same three types when it converts discount values.
        List<Integer> couponDeductionList = Arrays.asList(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON, CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON, CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON);
        for(CouponPO couponPo : couponList) {
            log.info("优惠券:" + couponPo.getCouponThemeId() + "日志，name:" + couponPo.getThemeTitle());
            CouponThemeInfoVO couponThemeInfo = couponThemeInfoMap.get(couponPo.getCouponThemeId());
            CouponThemePO couponThemePo = couponThemeInfo.getCouponTheme();

            CouponThemeConfigPO configPO = couponThemeInfo.getDiscountTypeConfig();
            if (configPO != null) {
                Integer ruleVal = configPO.getRuleVal();
                // A discount config is only usable when ruleVal is in 0..100, because
                // buildUseCouponOutput divides it by 100 and by 10. A config with a null or
                // out-of-range value drops the coupon from the result instead of failing.
                if (ruleVal == null || ruleVal < 0 || ruleVal > 100) {
                    continue;
                }
            }
            UseCouponOutputDTO useCouponOutputDTO = this.buildUseCouponOutput(couponPo, couponThemePo, couponThemeInfo);
            useCouponOutputDTO.setCouponServiceTypeList(Arrays.asList(useCouponInputDTO.getCouponServiceType()));
            useCouponOutputDTO.setCouponServiceType(Arrays.asList(useCouponInputDTO.getCouponServiceType()));
            // 标记优惠券不可用的提示文案
            buildThemeLimitExplain(couponPo, useCouponOutputDTO, couponThemeInfo.getCouponTheme(), themePayTypeMap, couponThemeInfo.getCouponThemeRule(), merchantProductInfoMap, areaCode, merchantId, couponThemeInfo.getMktThemeConfig(), couponDoctorInfoMap, promotionConf, useCouponInputDTO.getTeamDiseaseCenterList());
            MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
            Set<String> canUsedChannelCodes = mktThemeConfigPlainDto.getChannelCodes();
            // 可用渠道不为空并且包含用券端渠道
            if (!Collections3.isEmpty(canUsedChannelCodes) && canUsedChannelCodes.contains(useCouponInputDTO.getChannelCode())) {
                // When deductionType is 2 and service type is 1, the coupon is marked available
                // outright. The commodity, product-range and limit-type checks in the other branch
                // are skipped.
                if (useCouponInputDTO.getDeductionType() == 2 && useCouponInputDTO.getCouponServiceType() == 1) {
                    useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
                    // endTime must be set on every coupon, or this line throws.
                    Long endTime = useCouponOutputDTO.getEndTime().getTime();
                    useCouponOutputDTO.setOverDate(getResult(endTime, overDate));
                    useCouponOutputDTO.setAvailable(true);
                    if (useCouponOutputDTO.getAvailable()) {
                        availableCouponList.add(useCouponOutputDTO);
                    }
                } else {
                    // 判断优惠券是否可应用在商品上
                    boolean commodityCoupon = couponDeductionList.contains(useCouponOutputDTO.getCouponDeductionType());
                    BigDecimal totalCalAmt = BigDecimal.ZERO;
                    // A commodity-type coupon whose theme has no use rules stays available as it
                    // is. One with rules must carry at least one applicable product id, or it is
                    // left out of the result.
                    if (useCouponOutputDTO.getAvailable() && Collections3.isEmpty(couponThemeInfo.getCouponThemeRule()) && commodityCoupon) {
                        useCouponOutputDTO.setAvailable(true);
                    } else if (useCouponOutputDTO.getAvailable() && commodityCoupon) {
                        List<Long> relatedMpIds = useCouponOutputDTO.getMpIdList();
                        if(Collections3.isEmpty(relatedMpIds)) {
                            log.info("无任何可适用的商品，则优惠券同样不可用");
                            continue;
                        }
                    }
                    // 优惠券明细备注信息 商品优惠券、健康优惠券、疾病优惠券等
                    if (commodityCoupon) {
                        buildCouponUseInfoForUse(useCouponOutputDTO, totalCalAmt);
                    }
                    // Platform-wide coupons report merchantId 0 so they are not tied to a single
                    // merchant.
                    if (useCouponOutputDTO.getThemeType() != null && useCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
                        useCouponOutputDTO.setMerchantId(0L);
                    }
                    useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
                    Long endTime = useCouponOutputDTO.getEndTime().getTime();
                    useCouponOutputDTO.setOverDate(getResult(endTime, overDate));
                    if (useCouponOutputDTO.getAvailable()) {
                        availableCouponList.add(useCouponOutputDTO);
                    }
                    // couponLimitType is set after the DTO has been added to the list. The value
                    // still shows up in the result because the same object is changed.
                    if (couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit()) {
                        useCouponOutputDTO.setCouponLimitType(1);
                    } else {
                        useCouponOutputDTO.setCouponLimitType(0);
                    }
                }
            } else {
                log.info("判断使用渠道setAvailable(false)" + "useCouponInputDTO.getChannelCode()=" + useCouponInputDTO.getChannelCode());
            }

        }
        return availableCouponList;
    }

    /**
     * 查询用户持有的优惠券列表
     *
     * @param couponInputDTO      优惠券查询条件
     * @param mpDtoList           用户传入的商品信息列表
     * @return 优惠券列表
     */
    public List<CouponPO> getCouponList(CommonInputDTO<UseCouponInputDTO> couponInputDTO, List<CouponMerchantProductDTO> mpDtoList) {
        UseCouponInputDTO useCouponInputDTO = (UseCouponInputDTO) couponInputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        String cellNo = useCouponInputDTO.getCellNo();
        Long companyId = SystemContext.getCompanyId();
        Integer couponDeductionType = couponInputDTO.getCouponDeductionType();
        // 获取用户对应的商家id列表
        List<Long> merchantIds = getUserMerchantIdList(userId, null);
        List<CouponUserPO> couponUserList = getCouponUserPoList(companyId, userId, cellNo, merchantIds, null, couponDeductionType);
        if (Collections3.isEmpty(couponUserList)) {
            // A user holding no coupon records gets an empty, unmodifiable list.
            return Collections.emptyList();
        } else {
            List<Long> couponIdList = couponUserList.stream().map(CouponUserPO::getCouponId).collect(Collectors.toList());
            List<CouponPO> couponPOList = getCouponPoList(couponIdList, companyId, false, null, null, null, null);
            return couponPOList;
        }
    }

    /**
     * Returns doctors keyed by doctorId. A null or empty id list, or any failure in the remote
     * query, gives an empty map so coupon evaluation can go on.
     */
    public Map<Long, CouponDoctorVO> getDoctorList(List<Long> doctorIds) {
        if (CollectionUtils.isEmpty(doctorIds)) {
            return Collections.emptyMap();
        }
        try {
            CouponDoctorBatchQueryVO batchQueryVO = new CouponDoctorBatchQueryVO();
            batchQueryVO.setPartnerIds(doctorIds);
            // The same id list is sent as both partner ids and partner codes.
            batchQueryVO.setPartnerCodes(doctorIds);
            PagerResponseVO<CouponDoctorVO> responseVO = couponActivityReadManage.queryCouponDoctorByCodes(batchQueryVO);
            // Collectors.toMap throws on a duplicate doctorId. The catch below turns that into an
            // empty map.
            return responseVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            log.error("searchRemoteService.searchById,doctorIds:{}", doctorIds, e);
            return Collections.emptyMap();
        }
    }

    /**
     * 渲染优惠券基础信息
     *
     * @param couponPo          优惠券基础信息
     * @param couponThemePo     优惠券主题
     * @param couponThemeInfo   优惠券主题信息
     * @return 优惠券输出信息
     */
    public UseCouponOutputDTO buildUseCouponOutput(CouponPO couponPo, CouponThemePO couponThemePo, CouponThemeInfoVO couponThemeInfo) {
        UseCouponOutputDTO useCouponOutputDTO = new UseCouponOutputDTO();
        BeanMapper.copy(couponPo, useCouponOutputDTO);
        // A missing use limit is normalised to zero so later amount checks do not hit a null.
        if (useCouponOutputDTO.getUseLimit() == null) {
            useCouponOutputDTO.setUseLimit(BigDecimal.ZERO);
        }
        useCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
        useCouponOutputDTO.setShareType(couponThemePo.getShareType());
        useCouponOutputDTO.setPlatformShareAmount(couponThemePo.getPlatformShareAmount());
        useCouponOutputDTO.setPlatformShareProportion(couponThemePo.getPlatformShareProportion());
        useCouponOutputDTO.setMerchantShareProportion(couponThemePo.getMerchantShareProportion());
        useCouponOutputDTO.setSuperpositionUseMark(couponThemePo.getSuperpositionUseMark());
        // Title and description are picked from the primary and second-language text.
        useCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponThemePo.getThemeDesc(), couponThemePo.getThemeDescLan2()));
        useCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));
        boolean commodityCoupon = CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())
                || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())
                || CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType());
        if (commodityCoupon) {
            BigDecimal couponAmount = useCouponOutputDTO.getCouponValue();
            BigDecimal useUpLimit = null;
            CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
            useCouponOutputDTO.setCouponAmount(couponAmount);
            if (discountPo != null) {
                Integer ruleVal = discountPo.getRuleVal();
                // ruleVal must be non-null here; getUserCanUseCouponRule skips configs with a null
                // or out-of-range ruleVal, but other callers get no such check. For example,
                // ruleVal 85 gives couponValue 0.85 and couponAmount 8.5.
                useCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                // The same ruleVal divided by 10 and kept to one decimal place, so 85 becomes 8.5.
                // This replaces the couponAmount set just above from couponValue.
                useCouponOutputDTO.setCouponAmount(new BigDecimal(ruleVal).divide(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP));
                useCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
            }
        }
        return useCouponOutputDTO;
    }

}
