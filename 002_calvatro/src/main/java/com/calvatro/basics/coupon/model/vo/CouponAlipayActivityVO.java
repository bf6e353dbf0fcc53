/*
 * Holds one plan record for display: a plan id, description and logo, status codes with their
 * display names, enrollment types, an active time window, two Boolean button flags, a remark and
 * activity ids. Each status appears twice, as a code and as a separate name string, and nothing
 * here derives one from the other, so a caller that changes a code must also set the matching
 * name.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponAlipayActivityVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * planStatus is an Integer code while enrollStatus is a String code; because the types differ,
     * the two cannot be compared or switched on in the same way.
     */
    private Integer planStatus;
    private String enrollStatus;
    private String planStatusName;
    private String planId;
    /**
     * enrollTypesName is a single String beside the enrollTypeList list; no code here joins the
     * list into the name or splits the name back into the list.
     */
    private String enrollTypesName;
    private List<String> enrollTypeList;
    /**
     * showOfflineButton and showApplyPlanButton are boxed Booleans, so an unset flag reads as null
     * and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean showOfflineButton;
    /**
     * activeStartTime and activeEndTime are mutable Dates kept by reference, with no check that
     * the start comes before the end.
     */
    private Date activeStartTime;
    private Date activeEndTime;
    private Boolean showApplyPlanButton;
    private String planDesc;
    private String planLogo;
    private String remark;
    private String enrollStatusName;
    /**
     * activityIds is one String, not a list; this class does no splitting into separate ids.
     */
    private String activityIds;

    public Integer getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(Integer planStatus) {
        this.planStatus = planStatus;
    }

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public String getPlanStatusName() {
        return planStatusName;
    }

    public void setPlanStatusName(String planStatusName) {
        this.planStatusName = planStatusName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getEnrollTypesName() {
        return enrollTypesName;
    }

    public void setEnrollTypesName(String enrollTypesName) {
        this.enrollTypesName = enrollTypesName;
    }

    public List<String> getEnrollTypeList() {
        return enrollTypeList;
    }

    public void setEnrollTypeList(List<String> enrollTypeList) {
        this.enrollTypeList = enrollTypeList;
    }

    public Boolean getShowOfflineButton() {
        return showOfflineButton;
    }

    public void setShowOfflineButton(Boolean showOfflineButton) {
        this.showOfflineButton = showOfflineButton;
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

    public Boolean getShowApplyPlanButton() {
        return showApplyPlanButton;
    }

    public void setShowApplyPlanButton(Boolean showApplyPlanButton) {
        this.showApplyPlanButton = showApplyPlanButton;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public void setPlanDesc(String planDesc) {
        this.planDesc = planDesc;
    }

    public String getPlanLogo() {
        return planLogo;
    }

    public void setPlanLogo(String planLogo) {
        this.planLogo = planLogo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEnrollStatusName() {
        return enrollStatusName;
    }

    public void setEnrollStatusName(String enrollStatusName) {
        this.enrollStatusName = enrollStatusName;
    }

    public String getActivityIds() {
        return activityIds;
    }

    public void setActivityIds(String activityIds) {
        this.activityIds = activityIds;
    }
}
