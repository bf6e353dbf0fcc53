/*
 * Wraps a single couponCode string with a getter and setter and no validation.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponUserVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String couponCode;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
