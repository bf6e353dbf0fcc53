/*
 * Carries one row linking a coupon theme id and a company id to three names: a center name, a team
 * center name and a team name. It is a plain serializable bean whose getters return the stored
 * values and whose setters replace them, with no checks or defaults.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class CouponTeamDiseaseCenterDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long wrapper, so an unset theme id reads as null rather than zero.
     */
    private Long couponThemeId;
    private String centerName;
    private String teamCenterName;
    private String teamName;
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

    public String getTeamCenterName() {
        return teamCenterName;
    }

    public void setTeamCenterName(String teamCenterName) {
        this.teamCenterName = teamCenterName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
