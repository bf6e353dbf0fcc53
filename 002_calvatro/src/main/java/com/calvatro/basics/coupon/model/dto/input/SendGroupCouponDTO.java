/*
 * Describes one entry of a grouped send: a coupon theme id, a user id, a coupon count and an order
 * code, all nullable, with plain accessors.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class SendGroupCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Long userId;
    /**
     * couponCount is an Integer, so null is distinct from zero, and no lower bound is enforced.
     */
    private Integer couponCount;
    private String orderCode;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
