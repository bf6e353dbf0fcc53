/*
 * Describes one plan in a plan list: its id, description, logo, status and enrolment window. Every
 * field is a String, the two times included, so no date parsing or ordering check happens here.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class AlipayCouponPlanListResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private String logo;
    private String planId;
    /**
     * Start and end of enrolment are raw text; comparing them as Strings orders them correctly
     * only if their format sorts lexically, so parse them before comparing.
     */
    private String enrollStartTime;
    private String enrollEndTime;
    private String status;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getEnrollStartTime() {
        return enrollStartTime;
    }

    public void setEnrollStartTime(String enrollStartTime) {
        this.enrollStartTime = enrollStartTime;
    }

    public String getEnrollEndTime() {
        return enrollEndTime;
    }

    public void setEnrollEndTime(String enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
