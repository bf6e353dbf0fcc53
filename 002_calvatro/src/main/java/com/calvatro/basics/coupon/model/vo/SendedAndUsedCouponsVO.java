/*
 * Serializable bean holding a Long coupon theme id, an Integer status and an Integer total; it
 * stores them as set and derives nothing from them.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class SendedAndUsedCouponsVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Integer status;
    private Integer total;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
