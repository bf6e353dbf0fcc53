/*
 * Links a coupon theme to a team and a disease center as a serializable bean of boxed ids and
 * names with plain accessors. Each name is stored as given rather than looked up from its id.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class CouponTeamDiseaseCenterPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * isDeleted is a boxed Integer, so reading an unset value into an int throws
     * NullPointerException.
     */
    private Integer isDeleted;
    private Long companyId;
    private Long couponThemeId;
    private Long teamId;
    /**
     * teamDiseaseCenterId is a third id beside teamId and diseaseCenterId. Nothing here checks
     * that it agrees with the other two.
     */
    private Long teamDiseaseCenterId;
    private String teamName;
    private Long diseaseCenterId;
    private String centerName;
    /**
     * teamCenterName is set on its own. setTeamName and setCenterName do not touch it, so a
     * combined name goes stale unless the caller resets it too.
     */
    private String teamCenterName;
    private Long id;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public Long getTeamDiseaseCenterId() {
        return teamDiseaseCenterId;
    }

    public void setTeamDiseaseCenterId(Long teamDiseaseCenterId) {
        this.teamDiseaseCenterId = teamDiseaseCenterId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Long getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Long diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
