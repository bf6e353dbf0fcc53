package com.calvatro.back.utils.jobtask.manage;

/**
 * 优惠券发送过期信息至用户
 *
 */
public interface CouponExpireSendMessageManage {

	/**
	 * 根据配置时间发送优惠券过期信息至用户
	 */
	void sendMessageBeforeCouponExpire();
}
