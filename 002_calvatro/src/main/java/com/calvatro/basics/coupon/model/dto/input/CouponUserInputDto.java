/*
 * Holds a list of CouponDTO entries together with a single coupon id, a used time and an order
 * code. It exposes them through plain getters and setters with no checks.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponUserInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * CouponDTO is not imported, so it resolves from this same package. Serializing this object
     * also serializes each element.
     */
    private List<CouponDTO> coupons;
    private Long couponId;
    private Date usedTime;
    private String orderCode;

    public List<CouponDTO> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponDTO> coupons) {
        this.coupons = coupons;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
