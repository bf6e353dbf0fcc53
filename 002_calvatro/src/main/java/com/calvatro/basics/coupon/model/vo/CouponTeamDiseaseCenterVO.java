/*
 * Pairs a team with a disease center for coupon use. It holds an id and a name for each side, a
 * teamDiseaseCenterId link and a combined teamCenterName, all nullable and passed through their
 * accessors unchanged.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponTeamDiseaseCenterVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long teamId;
    private Long teamDiseaseCenterId;
    private String teamName;
    private Long diseaseCenterId;
    private String centerName;
    /**
     * Stored on its own: nothing here builds it from teamName and centerName, so the code that
     * fills this object must set all three.
     */
    private String teamCenterName;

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
}
