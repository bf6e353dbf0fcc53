/*
 * Reports four values: drawedCoupons and totalLimit as Longs, and sendedCoupons and usedCoupons as
 * Strings.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponActivitySummaryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long drawedCoupons;
    private Long totalLimit;
    /**
     * sendedCoupons and usedCoupons are Strings, not numbers, so any arithmetic or comparison with
     * the Long fields needs a parse that can fail on non-numeric text.
     */
    private String sendedCoupons;
    private String usedCoupons;

    public Long getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Long drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Long getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Long totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getSendedCoupons() {
        return sendedCoupons;
    }

    public void setSendedCoupons(String sendedCoupons) {
        this.sendedCoupons = sendedCoupons;
    }

    public String getUsedCoupons() {
        return usedCoupons;
    }

    public void setUsedCoupons(String usedCoupons) {
        this.usedCoupons = usedCoupons;
    }
}
