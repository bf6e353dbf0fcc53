/*
 * Lists the coupons to act on, by id or by code, in two independent lists; nothing here requires
 * one or the other or checks that they match.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CouponReturnInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> couponIdList;
    private List<String> couponCodeList;

    public List<Long> getCouponIdList() {
        return couponIdList;
    }

    public void setCouponIdList(List<Long> couponIdList) {
        this.couponIdList = couponIdList;
    }

    public List<String> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<String> couponCodeList) {
        this.couponCodeList = couponCodeList;
    }
}
