/*
 * Holds a single Integer type filter; being boxed, it can be null, which differs from any numeric
 * value.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class CouponAlipayActivityListRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
