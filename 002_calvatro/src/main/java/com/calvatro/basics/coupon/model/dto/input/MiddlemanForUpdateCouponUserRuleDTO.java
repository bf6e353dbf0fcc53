/*
 * Holds a coupon theme id, a user id and an individual limit as three nullable fields with plain
 * accessors. No validation or defaults apply.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class MiddlemanForUpdateCouponUserRuleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Long userId;
    /**
     * Integer, so null is distinct from zero, and nothing here rejects negative values.
     */
    private Integer individualLimit;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }
}
