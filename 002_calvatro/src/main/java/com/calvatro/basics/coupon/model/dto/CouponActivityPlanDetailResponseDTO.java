/*
 * Holds one plan's details: name, logo, status, description, an enrolment window and a list of
 * EnrollRules. All scalar fields are Strings, times included, so this class does no parsing or
 * validation of them.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.util.List;

public class CouponActivityPlanDetailResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String planName;
    private String logo;
    private String status;
    private String description;
    /**
     * The start and end are text; nothing here checks that the start precedes the end.
     */
    private String enrollStartTime;
    private String enrollEndTime;
    /**
     * Stored by reference; the list may be null or empty, and readers should handle both cases.
     */
    private List<EnrollRules> enrollRules;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public List<EnrollRules> getEnrollRules() {
        return enrollRules;
    }

    public void setEnrollRules(List<EnrollRules> enrollRules) {
        this.enrollRules = enrollRules;
    }
}
