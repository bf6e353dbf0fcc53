/*
 * Carries a user id, a list of coupon ids and a boolean needThrowExec for a coupon validity check.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CheckCouponValidateInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private List<Long> couponIds;
    /**
     * A primitive boolean, so it is false unless a caller sets it, and it is never null.
     */
    private boolean needThrowExec;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(List<Long> couponIds) {
        this.couponIds = couponIds;
    }

    public boolean isNeedThrowExec() {
        return needThrowExec;
    }

    public void setNeedThrowExec(boolean needThrowExec) {
        this.needThrowExec = needThrowExec;
    }
}
