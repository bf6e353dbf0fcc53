/*
 * Serializable bean holding two coupon theme id lists, one to include and one to exclude. It
 * stores both as given and does not check them for overlap, duplicates or null.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class InternalFilterCouponThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> couponThemeIds;
    private List<Long> notCouponThemeIds;

    public List<Long> getCouponThemeIds() {
        return couponThemeIds;
    }

    public void setCouponThemeIds(List<Long> couponThemeIds) {
        this.couponThemeIds = couponThemeIds;
    }

    public List<Long> getNotCouponThemeIds() {
        return notCouponThemeIds;
    }

    public void setNotCouponThemeIds(List<Long> notCouponThemeIds) {
        this.notCouponThemeIds = notCouponThemeIds;
    }
}
