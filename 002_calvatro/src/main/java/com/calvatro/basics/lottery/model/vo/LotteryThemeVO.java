/*
 * Represents one lottery theme: its validity window, creation time, status, lottery type, activity
 * name, creator name, remark and three draw-count settings. Several values appear twice, once raw
 * and once as text, and the class does nothing to keep each pair in agreement. It has only getters
 * and setters.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.util.Date;

public class LotteryThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The Date setters store the caller's object itself, and Date is mutable, so changing that
     * Date afterwards also changes this theme's times.
     */
    private Date effStartTime;
    private Date effEndTime;
    private Date createTime;
    /**
     * status and statusDesc are set separately, so changing status leaves statusDesc as it was.
     * Whoever fills one must fill the other, and the same holds for lotteryType and
     * lotteryTypeDesc.
     */
    private Integer status;
    private String statusDesc;
    private Integer lotteryType;
    /**
     * The Str fields are not derived from the Date fields. setEffStartTime does not update
     * effStartTimeStr, so a theme can hold a date alongside a stale or null string.
     */
    private String effStartTimeStr;
    private String effEndTimeStr;
    private String createTimeStr;
    private String lotteryTypeDesc;
    private Long id;
    private String activityName;
    private String createUsername;
    private String remark;
    /**
     * These counts are Integer, so null means "not set" rather than zero. Code that unboxes them
     * without a null check throws a NullPointerException, and nothing here rejects negative
     * values.
     */
    private Integer costFreeDrawTimes;
    private Integer dailyDrawTimesLimit;
    private Integer dailyWinningTimesLimit;

    public Date getEffStartTime() {
        return effStartTime;
    }

    public void setEffStartTime(Date effStartTime) {
        this.effStartTime = effStartTime;
    }

    public Date getEffEndTime() {
        return effEndTime;
    }

    public void setEffEndTime(Date effEndTime) {
        this.effEndTime = effEndTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Integer getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(Integer lotteryType) {
        this.lotteryType = lotteryType;
    }

    public String getEffStartTimeStr() {
        return effStartTimeStr;
    }

    public void setEffStartTimeStr(String effStartTimeStr) {
        this.effStartTimeStr = effStartTimeStr;
    }

    public String getEffEndTimeStr() {
        return effEndTimeStr;
    }

    public void setEffEndTimeStr(String effEndTimeStr) {
        this.effEndTimeStr = effEndTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getLotteryTypeDesc() {
        return lotteryTypeDesc;
    }

    public void setLotteryTypeDesc(String lotteryTypeDesc) {
        this.lotteryTypeDesc = lotteryTypeDesc;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getCostFreeDrawTimes() {
        return costFreeDrawTimes;
    }

    public void setCostFreeDrawTimes(Integer costFreeDrawTimes) {
        this.costFreeDrawTimes = costFreeDrawTimes;
    }

    public Integer getDailyDrawTimesLimit() {
        return dailyDrawTimesLimit;
    }

    public void setDailyDrawTimesLimit(Integer dailyDrawTimesLimit) {
        this.dailyDrawTimesLimit = dailyDrawTimesLimit;
    }

    public Integer getDailyWinningTimesLimit() {
        return dailyWinningTimesLimit;
    }

    public void setDailyWinningTimesLimit(Integer dailyWinningTimesLimit) {
        this.dailyWinningTimesLimit = dailyWinningTimesLimit;
    }
}
