/*
 * Serializable bean tying a coupon theme to a second-level department (code and name) and a center
 * (id and name). It also holds the disease names that apply, a company id and a soft-delete flag.
 * It only stores values.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class CouponDiseaseCenterPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    /**
     * Department is kept as a code plus a display name; both are copied in by callers, so the name
     * can drift from whatever the code refers to.
     */
    private String secondDeptCode;
    private String secondDeptName;
    private Long centerId;
    private String centerName;
    /**
     * Several disease names share one String, and splitting them is left to callers.
     */
    private String diseaseNames;
    private Long id;
    private Long companyId;
    /**
     * Boxed soft-delete flag; null means it was never set.
     */
    private Integer isDeleted;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public String getSecondDeptCode() {
        return secondDeptCode;
    }

    public void setSecondDeptCode(String secondDeptCode) {
        this.secondDeptCode = secondDeptCode;
    }

    public String getSecondDeptName() {
        return secondDeptName;
    }

    public void setSecondDeptName(String secondDeptName) {
        this.secondDeptName = secondDeptName;
    }

    public Long getCenterId() {
        return centerId;
    }

    public void setCenterId(Long centerId) {
        this.centerId = centerId;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }
}
