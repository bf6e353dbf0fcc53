/*
 * Wraps a single CouponSuccessDTO from this package so it can be passed as one serializable
 * object. The wrapped value may be null.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.CouponSuccessDTO;
import java.io.Serializable;

public class SendUserSuccessDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CouponSuccessDTO couponSuccessDTO;

    public CouponSuccessDTO getCouponSuccessDTO() {
        return couponSuccessDTO;
    }

    public void setCouponSuccessDTO(CouponSuccessDTO couponSuccessDTO) {
        this.couponSuccessDTO = couponSuccessDTO;
    }
}
