/*
 * Splits receiving coupons into steps that share one SendCouponToAUserDTO context. In
 * CooperationReceiveCouponsHandle, receiveCoupons builds the context, fills it through
 * analyticParameters, then calls validateReceiveLimit, registerIfAbsent and proceed. proceed in
 * turn calls validateIndividualLimit, updateDrewCoupons and finally updateCouponUseRules. A second
 * group of three methods serves the pack flow.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.soa.OutputDTO;

/**
 * An interface; the handles shown implement it by extending DefaultReceiveCouponsHandle, and
 * ReceiveCouponsHandleFactory fetches them by bean name.
 */
public interface AbstractReceiveCouponsHandle {
	/**
	 * 分析参数
	 * 
	 * @param receiveCouponsInputVO
	 * @param sendCouponParams
	 */
	void analyticParameters(ReceiveCouponsInputVO receiveCouponsInputVO, SendCouponToAUserDTO sendCouponParams);

	/**
	 * 验证领取限制
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	boolean validateReceiveLimit(SendCouponToAUserDTO sendCouponParams);

	/**
	 * 如果未注册，进行注册流程
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	UserInfoVO registerIfAbsent(SendCouponToAUserDTO sendCouponParams);

	/**
	 * 处理领取优惠券
	 * 
	 * @param receiveCouponsInputVO
	 * @return
	 */
	OutputDTO receiveCoupons(ReceiveCouponsInputVO receiveCouponsInputVO);

	/**
	 * 更新累计领取
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	boolean updateDrewCoupons(SendCouponToAUserDTO sendCouponParams);

	/**
	 * 验证个人限制
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	boolean validateIndividualLimit(SendCouponToAUserDTO sendCouponParams);

	/**
	 * 执行领券
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	CouponPO proceed(SendCouponToAUserDTO sendCouponParams);

	/**
	 * 更新优惠券规则
	 * 
	 * @param sendCouponParams
	 * @return
	 */
	boolean updateCouponUseRules(SendCouponToAUserDTO sendCouponParams);

	/**
	 * The pack flow starts by checking the user data carried in the ReceiveCouponsPackInputVO.
	 */
	void validateUserInfo(ReceiveCouponsPackInputVO input);

	/**
	 * Turns the pack input into the context object that the pack receiveCoupons needs.
	 */
	SendCouponToAUserDTO userInfoExamine(ReceiveCouponsPackInputVO input);

	/**
	 * Needs the context returned by userInfoExamine, so userInfoExamine must run first.
	 */
	OutputDTO receiveCoupons(ReceiveCouponsPackInputVO input, SendCouponToAUserDTO context);
}
