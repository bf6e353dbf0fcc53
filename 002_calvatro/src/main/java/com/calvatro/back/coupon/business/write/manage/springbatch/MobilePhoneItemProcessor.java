/*
 * Spring Batch processor for mobile-phone records. It passes each record through unchanged and
 * carries three configurable coupon settings: a theme id defaulting to 1, a user-type limit
 * defaulting to the no-limit constant, and a per-person limit defaulting to 1. These settings are
 * exposed through getters and setters.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.back.coupon.model.constant.BackCouponConstant;

import org.springframework.batch.item.ItemProcessor;

public class MobilePhoneItemProcessor implements ItemProcessor<MobilePhone, MobilePhone> {
	//指定发的券
	private Integer couponThemeId = 1;
	//用户类型
	private Integer userTypeLimit = BackCouponConstant.USER_TYPE_LIMIT_NO;
	//个人限制次数
	private Integer individualLimit = 1;

	
	/**
	 * Returns the same instance it receives without changing it, so the reader's records reach the
	 * writer as they were read.
	 */
	public MobilePhone process(MobilePhone item) {

		return item;
	}
	public Integer getCouponThemeId() {
		return couponThemeId;
	}
	public void setCouponThemeId(Integer couponThemeId) {
		this.couponThemeId = couponThemeId;
	}
	public Integer getUserTypeLimit() {
		return userTypeLimit;
	}
	public void setUserTypeLimit(Integer userTypeLimit) {
		this.userTypeLimit = userTypeLimit;
	}
	public Integer getIndividualLimit() {
		return individualLimit;
	}
	public void setIndividualLimit(Integer individualLimit) {
		this.individualLimit = individualLimit;
	}
}
