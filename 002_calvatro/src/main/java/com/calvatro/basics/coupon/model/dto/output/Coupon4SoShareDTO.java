/*
 * Serializable bean holding a theme id, a String named orderCodeSend and a boxed count, each null
 * until its setter runs.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class Coupon4SoShareDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private String orderCodeSend;
    /**
     * Boxed Integer: a total that was never set reads back as null rather than 0, so arithmetic on
     * it needs a null check first.
     */
    private Integer totalCount;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public String getOrderCodeSend() {
        return orderCodeSend;
    }

    public void setOrderCodeSend(String orderCodeSend) {
        this.orderCodeSend = orderCodeSend;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
