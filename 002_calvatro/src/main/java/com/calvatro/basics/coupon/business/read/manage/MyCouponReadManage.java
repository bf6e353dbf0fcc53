/*
 * Declares reads over a user's own coupons. These cover usable coupon lists, coupons usable for
 * given products, checks tied to an order code or to coupon validity, discount price calculation,
 * and use rules. The plugable methods take their input together with an output object of the type
 * they return. Rule lookups return maps from a Long id to lists of MktUseRulePO, and a filtered
 * variant also takes an Integer filter list.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.model.dto.input.Coupon4SoShareInputDTO;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponListOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import ody.soa.promotion.request.DiscountPriceInputRequest;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.request.ParterCouponInputRequest;
import ody.soa.promotion.response.DiscountPriceResponse;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;

public interface MyCouponReadManage {
    /**
     * 获取用户可用优惠券列表
     *
     * @param input
     * @param canUseReturnVO
     * @return
     */
    MyCouponListOutputDTO getPlugableMyCouponList(CommonInputDTO<MyCouponInputDTO> input, MyCouponListOutputDTO canUseReturnVO);

    /**
     * Like getPlugableMyCouponList, receives both the input and an existing list of the type it
     * returns.
     */
    List<UseCouponOutputDTO> getPlugableUserCouponsByMpIds(CommonInputDTO<UseCouponInputDTO> input, List<UseCouponOutputDTO> useCouponOutputDTOS);

    /**
     * Decides from the wrapped SendUserDTO and answers with a boxed Boolean.
     */
    Boolean checkIfNeedBindUserCoupon(CommonInputDTO<SendUserDTO> ssuInputDTO);


    /**
     * Returns a plain list with no plugable output argument, unlike the two methods above.
     */
    List<MyCouponOutputDTO> getCouponInfo(CommonInputDTO<MyCouponInputDTO> inputDto);

    /**
     * Takes only an order code string wrapped in CommonInputDTO and answers with a boxed Boolean.
     */
    Boolean orderCouponCheckWithOrderCode(CommonInputDTO<String> orderCode);

    /**
     * Returns a single output DTO for the wrapped share input, not a list.
     */
    Coupon4SoShareOutputDTO queryEffectiveCoupon4SoShares(CommonInputDTO<Coupon4SoShareInputDTO> coupon4SoShareInputDTOCommonInputDTO);

    /**
     * Keys the result by theme id, each key mapping to a list of use rules for the given merchant.
     */
    Map<Long, List<MktUseRulePO>> getUseRuleMap(List<Long> themeIds, Long merchantId);

    /**
     * Builds a money rule string from a type code and three amounts: the discount, the
     * use-condition threshold and the maximum available amount.
     */
    String getMoneyRule4Coupon(Integer type, BigDecimal couponDiscountAmount, BigDecimal useConditionAmount, BigDecimal availableMaxAmount);

    /**
     * 获取用户可用优惠券列表
     *
     * @param input
     * @param canUseReturnVO
     * @return
     */
    MyCouponListOutputDTO getMyCouponList(CommonInputDTO<MyCouponInputDTO> input, MyCouponListOutputDTO canUseReturnVO);
    /**
     * 获取优惠券使用状态
     * @param input
     * @return MyCouponCheckCouponValidResponse
     */
    MyCouponCheckCouponValidResponse checkCouponValid(CommonInputDTO<MyCouponCheckCouponValidRequest> input);
     /**
      * 计算优惠券优惠价格
     * @param input
     * @return
     */
    DiscountPriceResponse getDiscountPrice(InputDTO<DiscountPriceInputRequest> input);


    /**
     * Uses the soa InputDTO wrapper rather than CommonInputDTO, as getDiscountPrice does.
     */
    List<UseCouponOutputDTO> getUserDoctorCoupon(InputDTO<ParterCouponInputRequest> input);
    /**
     * 从缓存中获取优惠券规则
     * @param couponIdList
     * @param merchantId
     * @return
     */
    Map<Long, List<MktUseRulePO>> getUseRuleMapFilter(List<Long> couponIdList, Long merchantId,List<Integer> filterRule);
    /**
     * 获取优惠券使用信息
     * @param type = 1 下单
     * @param couponId
     * @return
     */
    Map<Long, CouponThemeInfoVO> getCouponThemeInfo(Integer type, List<Long> couponId,Boolean isAlipay);

    /**
     * The user's coupons that can be used for the products of the order, with the reasons why the others cannot.
     */
    List<UseCouponOutputDTO> getUserCanUseCouponRule(CommonInputDTO<UseCouponInputDTO> inputDTO);
}
