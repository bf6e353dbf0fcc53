/*
 * Ties a coupon theme id and a company id to a center name and its disease names. diseaseNames is
 * one String, not a list, so several names, if present, are packed into this text and must be
 * split by whoever reads it.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class CouponDiseaseCenterDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private String centerName;
    private String diseaseNames;
    private Long companyId;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getDiseaseNames() {
        return diseaseNames;
    }

    public void setDiseaseNames(String diseaseNames) {
        this.diseaseNames = diseaseNames;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
