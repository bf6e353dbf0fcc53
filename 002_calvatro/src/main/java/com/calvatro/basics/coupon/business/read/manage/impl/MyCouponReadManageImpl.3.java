package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponValidateKey;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeRangeDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.DiscountPriceInputRequest;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.request.ParterCouponInputRequest;
import ody.soa.promotion.response.DiscountPriceResponse;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);

    @Resource
    private CouponDAO couponDaoRead;
    @Resource
    private PromotionConfReadManage promotionConfReadManage;
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Override
    public MyCouponCheckCouponValidResponse checkCouponValid(CommonInputDTO<MyCouponCheckCouponValidRequest> commonInputDTO) {
        // Result lists are filled only along some paths: an early return leaves the valid list
        // unset, and when prescription products are closed but no product data comes back, both
        // lists stay empty.
        MyCouponCheckCouponValidResponse validResponse = new MyCouponCheckCouponValidResponse();

        // An empty id list returns two empty lists without querying the DAO.
        if (CollectionUtils.isEmpty(commonInputDTO.getData().getCouponIds())) {
            validResponse.setInvalidateCoupons(new ArrayList<>());
            validResponse.setValidateCoupons(new ArrayList<>());
            return validResponse;
        }

        List<CouponThemeRangeDTO> themeRangeDTOS = couponDaoRead.selectByIdList(commonInputDTO.getData().getCouponIds());
        List<MyCouponCheckCouponValidResponse.ValidateCouponDTO> validates = new ArrayList<>();
        List<MyCouponCheckCouponValidResponse.ValidateCouponDTO> invalidates = new ArrayList<>();

        // When no coupon rows come back, every requested id is reported as not existing or
        // expired, with only the id, key and message filled in.
        if (CollectionUtils.isEmpty(themeRangeDTOS)) {
            List<Long> couponIds = commonInputDTO.getData().getCouponIds();
            for (Long couponId : couponIds) {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setCouponId(couponId);
                validateCouponDTO.setKey(CouponValidateKey.NON_EXISTS.getCode());
                validateCouponDTO.setMessage("优惠券不存在或者已过期");
                invalidates.add(validateCouponDTO);
            }
            validResponse.setInvalidateCoupons(invalidates);
            validResponse.setValidateCoupons(new ArrayList<>());
            return validResponse;
        }

        /**
         * 检查优惠券状态
         */
        Map<Integer/*优惠券状态*/, List<CouponThemeRangeDTO>> rangeMap = themeRangeDTOS.stream().collect(Collectors.groupingBy(CouponThemeRangeDTO::getStatus, Collectors.toList()));
        // 优惠券已使用
        if (rangeMap.containsKey(2)) {
            // Statuses are checked in the order 2 (used), 4 (expired), 3 (voided). Only the first
            // status found is reported, so in a mixed batch the coupons with a later status never
            // appear in the result.
            List<CouponThemeRangeDTO> usedCoupons = rangeMap.get(2);
            invalidates.addAll(usedCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券已使用");
                validateCouponDTO.setKey(CouponValidateKey.USED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }
        // 优惠券已过期
        else if (rangeMap.containsKey(4)) {
            List<CouponThemeRangeDTO> expiredCoupons = rangeMap.get(4);
            invalidates.addAll(expiredCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券失效");
                validateCouponDTO.setKey(CouponValidateKey.EXPIRED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }
        // 优惠券已作废
        else if (rangeMap.containsKey(3)) {
            List<CouponThemeRangeDTO> expiredCoupons = rangeMap.get(3);
            invalidates.addAll(expiredCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券已作废");
                validateCouponDTO.setKey(CouponValidateKey.CANCELLED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }

        // 优惠券校验不通过
        if (CollectionUtils.isNotEmpty(invalidates)) {
            // Any invalid coupon ends the check here. The valid list is left unset and the
            // prescription check is skipped.
            validResponse.setInvalidateCoupons(invalidates);
            return validResponse;
        }

        // 查询商品的处方药属性
        List<Long> mpIds = commonInputDTO.getData().getMpIds();

        // 查询是否关闭处方药
        PromotionConfViewResponse confViewResponse = this.promotionConfReadManage.getPromotionConf();
        // A flag of 0 means prescription drugs are closed. A null config counts as open, and every
        // coupon is valid.
        if (confViewResponse != null && confViewResponse.getFlag() == 0) {
            // The check uses the mpIds passed in, and the coupon ids play no part in it.
            List<MerchantProductListByPageOutDTO> products = productInfoRemoteService.queryProductBaseList(mpIds, null);
            // If no product data comes back, neither list gets any coupon.
            if (CollectionUtils.isNotEmpty(products)) {
                // Coupons are invalid only when every product is of MEDICAL_TYPE_1. A single other
                // product makes all coupons usable.
                boolean match = products.stream().allMatch(it -> MedicalTypeEnum.MEDICAL_TYPE_1.getType().equals(it.getMedicalType()));
                // 处方药已经关闭, 优惠券失效
                if (match) {
                    invalidates.addAll(themeRangeDTOS.stream().map(it -> {
                        MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                        validateCouponDTO.setValidateEndTime(it.getEndTime());
                        validateCouponDTO.setValidateStartTime(it.getStartTime());
                        validateCouponDTO.setCouponType(it.getCouponType());
                        validateCouponDTO.setCouponId(it.getId());
                        validateCouponDTO.setMessage("处方药关闭");
                        validateCouponDTO.setKey(CouponValidateKey.PRES_CLOSED.getCode());
                        validateCouponDTO.setMerchantIds(new ArrayList<>());
                        validateCouponDTO.setStoreIds(new ArrayList<>());
                        return validateCouponDTO;
                    }).collect(Collectors.toList()));
                } else { // 商品不全是处方药, 优惠券正常使用
                    validates.addAll(themeRangeDTOS.stream().map(it -> {
                        MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                        validateCouponDTO.setValidateEndTime(it.getEndTime());
                        validateCouponDTO.setValidateStartTime(it.getStartTime());
                        validateCouponDTO.setCouponType(it.getCouponType());
                        validateCouponDTO.setCouponId(it.getId());
                        validateCouponDTO.setMessage("正常使用");
                        validateCouponDTO.setKey(CouponValidateKey.NORMAL.getCode());
                        validateCouponDTO.setMerchantIds(new ArrayList<>());
                        validateCouponDTO.setStoreIds(new ArrayList<>());
                        return validateCouponDTO;
                    }).collect(Collectors.toList()));
                }
            }

        } else { // 处方药未关闭, 优惠券正常使用
            validates.addAll(themeRangeDTOS.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("正常使用");
                validateCouponDTO.setKey(CouponValidateKey.NORMAL.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }

        validResponse.setInvalidateCoupons(invalidates);
        validResponse.setValidateCoupons(validates);


        return validResponse;
    }

    @Override
    public DiscountPriceResponse getDiscountPrice(InputDTO<DiscountPriceInputRequest> inputDTO) {
        // Validation runs first, so that later code can use userId, channelCode, partnerId and
        // orderAmount without null checks.
        this.validateParam(inputDTO.getData());
        // The company id is set on SystemContext before the coupon lookup below.
        SystemContext.setCompanyId(inputDTO.getCompanyId());
        BigDecimal orderAmount = inputDTO.getData().getOrderAmount();
        DiscountPriceResponse response = new DiscountPriceResponse();
        // The response starts at the full order amount. Every early return below therefore means
        // no discount.
        response.setDiscountPrice(orderAmount);
        
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = buildCommonInputDTO(inputDTO);
        List<UseCouponOutputDTO> canUseCouponListOutput = new ArrayList<>();
        getPlugableUserCouponsByMpIds(commonInputDTO, canUseCouponListOutput);
        log.info(JSON.toJSONString(canUseCouponListOutput));
        // 没有优惠券直接返回
        if (CollectionUtils.isEmpty(canUseCouponListOutput)) {
            return response;
        }
        
        // Only available coupons qualify, and among them only those with no deduction type or the
        // healthy coupon type.
        List<UseCouponOutputDTO> availableCouponList =  canUseCouponListOutput.stream()
                .filter(x -> x.getAvailable())
                .filter(x -> x.getCouponDeductionType() == null || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(x.getCouponDeductionType()))
                .collect(Collectors.toList());
        if(CollectionUtils.isEmpty(availableCouponList)) {
            return response;
        }
        for(UseCouponOutputDTO orderCoupon : availableCouponList) {
            BigDecimal preferentialAmount = calculateCouponAmount(orderAmount, orderCoupon);
            orderCoupon.setDiscountAmount(preferentialAmount);
        }

        // Sorting in descending order puts the largest discount first. The price uses that one
        // coupon only; coupons are never stacked.
        List<UseCouponOutputDTO> orderCouponList = availableCouponList.stream()
                .sorted(Comparator.comparing(UseCouponOutputDTO::getDiscountAmount).reversed())
                .collect(Collectors.toList());
        UseCouponOutputDTO orderCoupon = orderCouponList.get(0);
        BigDecimal discountPrice = Checkouts.safeSubtract(orderAmount,orderCoupon.getDiscountAmount());
        // The price is floored at zero, so a discount larger than the order never yields a
        // negative price.
        discountPrice = discountPrice.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : discountPrice;
        response.setDiscountPrice(discountPrice);
        return response;

    }


    /**
     * A type 1 coupon is a rate coupon whose value is the fraction of the price that is paid. Any
     * other type subtracts a fixed amount that never exceeds the order.
     */
    private static BigDecimal calculateCouponAmount(BigDecimal orderAmount, UseCouponOutputDTO coupon) {
        BigDecimal couponAmount;
        if (Objects.equals(Integer.valueOf(1), coupon.getCouponDiscountType())) {
            // 折扣优惠券，但是折扣不可用，则设为原价
            BigDecimal couponValue = coupon.getCouponValue();
            // A rate above 1 or below 0 becomes 1, which makes the discount zero. This is the "原价"
            // case.
            if (BigDecimal.valueOf(1).compareTo(couponValue) < 0 || BigDecimal.ZERO.compareTo(couponValue) > 0) {
                couponValue = BigDecimal.valueOf(1);
            }
            // The discount is the order minus the order times the rate. For example, an order of
            // 100 at 0.8 gives 100.00 - 80.0 = 20.00.
            couponAmount = Checkouts.safeSubtract(orderAmount.setScale(2, RoundingMode.HALF_UP.ordinal()), orderAmount.multiply(couponValue));
            // A non-null useUpLimit caps the rate discount. For example, a 20.00 discount with a
            // limit of 15 becomes 15.
            if (coupon.getUseUpLimit() != null && couponAmount.compareTo(coupon.getUseUpLimit()) > 0) {
                couponAmount = coupon.getUseUpLimit();
            }
        } else {
            // A fixed coupon of 30 on an order of 20 discounts 20.
            couponAmount = orderAmount.compareTo(coupon.getCouponValue()) < 0 ? orderAmount : coupon.getCouponValue();
        }
        return couponAmount;
    }

    /**
     * The order is modelled as a single product: quantity 1, price equal to the order amount,
     * linked to the partner as doctor.
     */
    private CommonInputDTO<UseCouponInputDTO> buildCommonInputDTO(InputDTO<DiscountPriceInputRequest> inputDTO) {
        DiscountPriceInputRequest data = inputDTO.getData();

        CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
        productDTO.setDoctorId(data.getPartnerId());
        productDTO.setPrice(data.getOrderAmount());
        productDTO.setCalAmount(data.getOrderAmount());
        productDTO.setNum(1);

        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        useCouponInputDTO.setMerchantProductList(Lists.newArrayList(productDTO));
        useCouponInputDTO.setDoctorIds(Lists.newArrayList(data.getPartnerId()));

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        commonInputDTO.setCompanyId(inputDTO.getCompanyId());

        return commonInputDTO;
    }
    
    private CommonInputDTO<UseCouponInputDTO> buildCouponCommonInputDTO(InputDTO<ParterCouponInputRequest> inputDTO) {
        ParterCouponInputRequest data = inputDTO.getData();

        CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
        productDTO.setDoctorId(data.getPartnerId());

        Integer deductionType = data.getDeductionType();
        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        // deductionType was asserted non-null in validateParam, so the unboxing here cannot fail
        // for calls that go through getUserDoctorCoupon.
        if (deductionType.intValue() == 2) {
            // Deduction type 2 filters by the partner as doctor.
            useCouponInputDTO.setDoctorIds(Lists.newArrayList(data.getPartnerId()));
        }

        // Deduction type 3 filters by team and disease center, and only when the request carries a
        // team list.
        if (3 == deductionType.intValue() && data.getTeamDiseaseCenterList() != null) {
            List<TeamDiseaseCenterDTO> teamList = data.getTeamDiseaseCenterList().stream().map(teamCenter -> {
                TeamDiseaseCenterDTO dto = new TeamDiseaseCenterDTO();
                dto.setDiseaseCenterId(teamCenter.getDiseaseCenterId());
                dto.setDiseaseTeamId(teamCenter.getDiseaseTeamId());
                return dto;
            }).collect(Collectors.toList());
            useCouponInputDTO.setTeamDiseaseCenterList(teamList);
        }
        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        // This product carries only a doctor id, with no price or quantity.
        useCouponInputDTO.setMerchantProductList(Lists.newArrayList(productDTO));
        useCouponInputDTO.setCouponServiceType(data.getCouponServiceType());
        useCouponInputDTO.setDeductionType(deductionType);

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        commonInputDTO.setCompanyId(inputDTO.getCompanyId());
        // The deduction type is set both on the payload and on the wrapper.
        commonInputDTO.setCouponDeductionType(data.getDeductionType());
        return commonInputDTO;
    }

    private void validateParam(DiscountPriceInputRequest request) {
        // Any missing field fails with business code 130005 and not with an assertion error.
        if (Objects.isNull(request) || Objects.isNull(request.getUserId())
                || Objects.isNull(request.getChannelCode())
                || Objects.isNull(request.getPartnerId())
                || Objects.isNull(request.getOrderAmount())) {
            throw OdyExceptionFactory.businessException("130005");
        }
    }

    private void validateParam(ParterCouponInputRequest request) {
        // Each failed check throws IllegalArgumentException with its own message.
        Assert.notNull(request, "请求参数为空");
        Assert.notNull(request.getUserId(), "用户id为空");
        Assert.notNull(request.getChannelCode(), "渠道参数为空");
        Assert.notNull(request.getCouponServiceType(), "服务类型为空");
        Assert.notNull(request.getDeductionType(), "抵扣类型为空");
    }

    // 结束时间不早于开始时间且相差不超过24小时时返回true
    private boolean judgmentDate(Date startDate, Date endDate) throws Exception {
        SimpleDateFormat smp = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

        long cha = endDate.getTime() - startDate.getTime();
        if (cha < 0) {
            return false;
        }
        // The millisecond difference is converted to fractional hours. For example, 90 minutes
        // gives 1.5.
        double result = cha * 1.0 / (1000 * 60 * 60);
        if (result <= 24) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public String getMoneyRule4Coupon(Integer couponDiscountType, BigDecimal useLimit, BigDecimal couponAmount, BigDecimal useUpLimit) {
        // The result is an empty string when useLimit or couponAmount is null.
        String moneyRule = "";

        if (null != useLimit && null != couponAmount) {
            // couponDiscountType is unboxed here, so a null type with non-null amounts throws
            // NullPointerException.
            if (1 == couponDiscountType) {
                String i18nKey = "满${X}享${Y}折";
                if(useUpLimit != null){
                    // The cap is shown with two decimals, and its placeholder is added to the
                    // template only when a cap exists.
                    useUpLimit = useUpLimit.setScale(2, RoundingMode.HALF_UP);
                    i18nKey = i18nKey + "，最多减${N}元";
                }
                // setScale(2) without a rounding mode throws ArithmeticException when useLimit has
                // more than two decimals, so it must have at most two.
                useLimit = useLimit.setScale(2);
                // The stored rate is divided by 10 for display. For example, 85 shows as 8.5,
                // giving the rule "满100.00享8.5折".
                couponAmount = couponAmount.divide(new BigDecimal(10)).setScale(1, RoundingMode.HALF_UP);
                moneyRule = getI18nMoneyRuleByI18nKey(i18nKey, useLimit, couponAmount, useUpLimit);
            } else {
                String i18nKey = "满${X}减${Y}";
                // Both amounts are shown rounded half-up to two decimals, for example
                // "满100.00减10.00".
                moneyRule = getI18nMoneyRuleByI18nKey(i18nKey, useLimit.setScale(2, RoundingMode.HALF_UP), couponAmount.setScale(2, RoundingMode.HALF_UP), null);
            }
        }
        return moneyRule;
    }

    @Override
    public List<UseCouponOutputDTO> getUserDoctorCoupon(InputDTO<ParterCouponInputRequest> inputDTO) {

        this.validateParam(inputDTO.getData());
        SystemContext.setCompanyId(inputDTO.getCompanyId());
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = buildCouponCommonInputDTO(inputDTO);

        List<UseCouponOutputDTO> canUseCouponListOutput = getUserCanUseCouponRule(commonInputDTO);
        log.info(JSON.toJSONString(canUseCouponListOutput));

        Integer deductionType = inputDTO.getData().getDeductionType();
        // Only available coupons whose deduction type equals the requested one are returned.
        return canUseCouponListOutput.stream()
                .filter(UseCouponOutputDTO::getAvailable)
                .filter(x -> deductionType.equals(x.getCouponDeductionType()))
                .collect(Collectors.toList());
    }


    private String getI18nMoneyRuleByI18nKey(String i18nKey, BigDecimal useLimit, BigDecimal couponAmount, BigDecimal useUpLimit) {
        String tmpMoneyRule = i18nKey;
        // The null check only matters for outside callers; both templates built above are
        // non-null.
        if (null != tmpMoneyRule) {
            tmpMoneyRule = tmpMoneyRule.replace("${X}", useLimit.toPlainString());
            tmpMoneyRule = tmpMoneyRule.replace("${Y}", couponAmount.toPlainString());
            if(useUpLimit != null){
                // Without a cap the ${N} placeholder stays in the text, but the templates only
                // contain it when a cap is set.
                tmpMoneyRule = tmpMoneyRule.replace("${N}", useUpLimit.toPlainString());
            }
            // The percent off is 100 minus the display rate times 10. For example, 8.5 gives 15.
            // It is replaced only if the template holds ${YP_OFF}, which neither template built
            // here does.
            String contentValueOff = new BigDecimal(100).subtract(couponAmount.multiply(BigDecimal.valueOf(10))).stripTrailingZeros().toPlainString();
            tmpMoneyRule = tmpMoneyRule.replace("${YP_OFF}", contentValueOff);
        }
        return tmpMoneyRule;
    }


}
