/*
 * Contract for a coupon scheduled task, with one operation that takes no arguments and returns
 * nothing.
 */
package com.calvatro.back.utils.jobtask.manage;

/**
 * 优惠券定时任务接口类
 *
 */
public interface CouponTaskManage {

	void updateCouponThemeIndex();
}
