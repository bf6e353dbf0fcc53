/*
 * Wraps a single coupon id as a Long, which reads as null until set.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponId;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }
}
