/*
 * Output pair of a coupon theme id and a count. Both are boxed, so a count that was never set
 * reads as null rather than 0 and must be checked before arithmetic.
 */
package com.calvatro.basics.mkt.model.dto.output;

import java.io.Serializable;

public class CouponUseRuleCountDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Integer count;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
