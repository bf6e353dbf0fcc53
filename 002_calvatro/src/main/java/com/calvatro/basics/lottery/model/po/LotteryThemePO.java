/*
 * Holds one lottery theme row as plain mutable state: private fields with getters and setters, and
 * no logic or validation. Every number is a wrapper type, so null is a legal value for an unset
 * column, and unboxing it throws NullPointerException. The columns that LotteryThemePOExample
 * filters on, such as activity_name, eff_start_time and status, are these field names written in
 * snake case.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.util.Date;

public class LotteryThemePO implements Serializable {
    /**
     * Fixed at 1 so serialized copies can still be read after a rebuild, as long as the field set
     * stays compatible. Change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key; LotteryThemePOExample filters on it with andIdEqualTo and andIdIn.
     */
    private Long id;
    private Integer status;
    /**
     * Start of the effective window. LotteryThemePOExample pairs eff_start_time <= t with
     * eff_end_time >= t, so a theme running from 09:00 to 12:00 matches t = 10:00 and also exactly
     * t = 12:00.
     */
    private Date effStartTime;
    private Date effEndTime;
    /**
     * Has the same name and type as LotteryTypePO.costFreeDrawTimes. The two are separate fields,
     * and nothing in this class keeps them in step.
     */
    private Integer costFreeDrawTimes;
    private Integer dailyDrawTimesLimit;
    private Integer lotteryType;
    private Integer dailyWinningTimesLimit;
    private Integer lotteryTemplate;
    private String activityDesc;
    private Integer frontPromotionType;
    /**
     * Stored as an Integer code rather than a boolean. andIsDeletedEqualTo compares it for exact
     * equality, so callers must pass the same integer the rows hold.
     */
    private Integer isDeleted;
    private Integer isAvailable;
    /**
     * The create_time range filters in LotteryThemePOExample use strict bounds (> and <), so a row
     * created exactly at a bound is left out.
     */
    private Date createTime;
    private Long companyId;
    /**
     * Searched with andActivityNameLike in LotteryThemePOExample.
     */
    private String activityName;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    private String remark;
    private String notWinningDesc;
    /**
     * Searched with andCreateUsernameLike. createUserid holds a numeric id next to it and is set
     * separately.
     */
    private String createUsername;
    private Long createUserid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing the result also changes this
     * PO. The other Date getters and setters behave the same way.
     */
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

    public Integer getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(Integer lotteryType) {
        this.lotteryType = lotteryType;
    }

    public Integer getDailyWinningTimesLimit() {
        return dailyWinningTimesLimit;
    }

    public void setDailyWinningTimesLimit(Integer dailyWinningTimesLimit) {
        this.dailyWinningTimesLimit = dailyWinningTimesLimit;
    }

    public Integer getLotteryTemplate() {
        return lotteryTemplate;
    }

    public void setLotteryTemplate(Integer lotteryTemplate) {
        this.lotteryTemplate = lotteryTemplate;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNotWinningDesc() {
        return notWinningDesc;
    }

    public void setNotWinningDesc(String notWinningDesc) {
        this.notWinningDesc = notWinningDesc;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }
}
