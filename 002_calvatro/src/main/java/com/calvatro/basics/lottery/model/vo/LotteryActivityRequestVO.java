/*
 * Holds the filters of a lottery activity search request: an id, title and creator text, a date
 * range, and status and type codes. Every field is a reference type and may be null.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryActivityRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private String activityTitle;
    private String createUser;
    /**
     * The dates arrive as Strings, not Dates, so they must be parsed before any time comparison.
     * This class does not fix their format.
     */
    private String fromDate;
    private String endDate;
    /**
     * activityStatus and activityType are boxed, so either can hold null.
     */
    private Integer activityStatus;
    private Integer activityType;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }
}
