/*
 * Serializable query bean holding a coupon theme id and a company id as Long wrappers. Either may
 * be null, since no constructor or check sets them.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponDoctorQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Long companyId;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
