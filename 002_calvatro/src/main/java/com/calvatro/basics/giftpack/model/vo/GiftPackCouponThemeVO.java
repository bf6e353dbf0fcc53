/*
 * Pairs a gift pack id with a coupon name; both are nullable and set without checks. With no
 * equals override, duplicate pairs can only be found by comparing the fields.
 */
package com.calvatro.basics.giftpack.model.vo;

import java.io.Serializable;

public class GiftPackCouponThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftPackId;
    private String couponName;

    public Long getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Long giftPackId) {
        this.giftPackId = giftPackId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
