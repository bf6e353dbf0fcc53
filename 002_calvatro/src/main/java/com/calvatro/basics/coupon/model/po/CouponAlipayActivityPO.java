/*
 * Serializable bean for an activity's enrolment record: plan id, name, logo and description,
 * enrolment id and status, subject and schema details, cities, an active time window, an outer
 * business number and a remark. It holds data only, and setters overwrite values without checks.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponAlipayActivityPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Enrolment status is a String while planStatus is an Integer, so the first is compared with
     * equals and the second must be null-checked before unboxing.
     */
    private String enrollStatus;
    private String planId;
    /**
     * Outer business number is a Long, so it must be numeric; null means it was never assigned.
     */
    private Long outBizNo;
    private Integer planStatus;
    private String enrollId;
    /**
     * Row primary key, distinct from planId and enrollId, which are text ids.
     */
    private Long id;
    private String remark;
    private String planName;
    private String planLogo;
    private String planDesc;
    private String subjectId;
    private String schemaName;
    private String schemaDesc;
    /**
     * All cities share one String; this class neither splits nor validates the list.
     */
    private String cities;
    /**
     * Start and end of the active window are separate Dates held by reference; nothing checks that
     * the start is before the end.
     */
    private Date activeStartTime;
    private Date activeEndTime;

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Long getOutBizNo() {
        return outBizNo;
    }

    public void setOutBizNo(Long outBizNo) {
        this.outBizNo = outBizNo;
    }

    public Integer getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(Integer planStatus) {
        this.planStatus = planStatus;
    }

    public String getEnrollId() {
        return enrollId;
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanLogo() {
        return planLogo;
    }

    public void setPlanLogo(String planLogo) {
        this.planLogo = planLogo;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public void setPlanDesc(String planDesc) {
        this.planDesc = planDesc;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaDesc() {
        return schemaDesc;
    }

    public void setSchemaDesc(String schemaDesc) {
        this.schemaDesc = schemaDesc;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public Date getActiveStartTime() {
        return activeStartTime;
    }

    public void setActiveStartTime(Date activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public Date getActiveEndTime() {
        return activeEndTime;
    }

    public void setActiveEndTime(Date activeEndTime) {
        this.activeEndTime = activeEndTime;
    }
}
