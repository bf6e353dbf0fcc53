/*
 * Holds a detailed view of a lottery theme: type, points per draw, per-order draw settings,
 * participant, platform and behaviour scope lists, channel, status, a validity window with text
 * forms, linked theme ids and ActivityThemeVO entries, and paid-order flags. The fields are
 * independent of each other, and isPaidOrderOnly is the only method that derives a value.
 */
package com.calvatro.basics.lottery.model.vo;

import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class LotteryThemeViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer lotteryType;
    private Integer costFreeDrawTimes;
    /**
     * themeIdList and themeList are separate fields. Neither setter derives one from the other, so
     * the ids need not match the ActivityThemeVO entries.
     */
    private List<Long> themeIdList;
    private Integer drawPointsPerTime;
    private Integer drawTimesPerOrder;
    private Integer orderDrawType;
    /**
     * BigDecimal keeps the amount exact. Compare amounts with compareTo rather than equals,
     * because equals also compares scale, so 10.0 and 10.00 are not equal.
     */
    private BigDecimal orderDrawAmount;
    /**
     * The three List setters keep the caller's list instance, so later additions or removals on
     * that list show up here. A null list stays null.
     */
    private List<Integer> participantTypeList;
    private List<Integer> applicablePlatformList;
    private List<Integer> lotteryBehaviorScopeList;
    private String channelCode;
    private Long id;
    private String remark;
    /**
     * This field and paidOrderOnly are two separate flags. getIsPaidOrderOnly reads this one as
     * the bean property isPaidOrderOnly, while getPaidOrderOnly and isPaidOrderOnly read the
     * other.
     */
    private Boolean isPaidOrderOnly;
    private String activityName;
    private Integer status;
    private Date effStartTime;
    private String statusDesc;
    private Date effEndTime;
    /**
     * These strings are kept apart from effStartTime and effEndTime: setting a Date does not
     * refresh them, and no code here formats them.
     */
    private String effStartTimeStr;
    private String effEndTimeStr;
    private List<ActivityThemeVO> themeList;
    private Boolean paidOrderOnly;

    public Integer getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(Integer lotteryType) {
        this.lotteryType = lotteryType;
    }

    public Integer getCostFreeDrawTimes() {
        return costFreeDrawTimes;
    }

    public void setCostFreeDrawTimes(Integer costFreeDrawTimes) {
        this.costFreeDrawTimes = costFreeDrawTimes;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public Integer getDrawPointsPerTime() {
        return drawPointsPerTime;
    }

    public void setDrawPointsPerTime(Integer drawPointsPerTime) {
        this.drawPointsPerTime = drawPointsPerTime;
    }

    public Integer getDrawTimesPerOrder() {
        return drawTimesPerOrder;
    }

    public void setDrawTimesPerOrder(Integer drawTimesPerOrder) {
        this.drawTimesPerOrder = drawTimesPerOrder;
    }

    public Integer getOrderDrawType() {
        return orderDrawType;
    }

    public void setOrderDrawType(Integer orderDrawType) {
        this.orderDrawType = orderDrawType;
    }

    public BigDecimal getOrderDrawAmount() {
        return orderDrawAmount;
    }

    public void setOrderDrawAmount(BigDecimal orderDrawAmount) {
        this.orderDrawAmount = orderDrawAmount;
    }

    public List<Integer> getParticipantTypeList() {
        return participantTypeList;
    }

    public void setParticipantTypeList(List<Integer> participantTypeList) {
        this.participantTypeList = participantTypeList;
    }

    public List<Integer> getApplicablePlatformList() {
        return applicablePlatformList;
    }

    public void setApplicablePlatformList(List<Integer> applicablePlatformList) {
        this.applicablePlatformList = applicablePlatformList;
    }

    public List<Integer> getLotteryBehaviorScopeList() {
        return lotteryBehaviorScopeList;
    }

    public void setLotteryBehaviorScopeList(List<Integer> lotteryBehaviorScopeList) {
        this.lotteryBehaviorScopeList = lotteryBehaviorScopeList;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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

    public Boolean getIsPaidOrderOnly() {
        return isPaidOrderOnly;
    }

    public void setIsPaidOrderOnly(Boolean isPaidOrderOnly) {
        this.isPaidOrderOnly = isPaidOrderOnly;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEffStartTime() {
        return effStartTime;
    }

    public void setEffStartTime(Date effStartTime) {
        this.effStartTime = effStartTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Date getEffEndTime() {
        return effEndTime;
    }

    public void setEffEndTime(Date effEndTime) {
        this.effEndTime = effEndTime;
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

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        this.themeList = themeList;
    }

    public Boolean getPaidOrderOnly() {
        return paidOrderOnly;
    }

    public void setPaidOrderOnly(Boolean paidOrderOnly) {
        this.paidOrderOnly = paidOrderOnly;
    }

    /**
     * Gives a null-safe reading of paidOrderOnly, returning false for both null and FALSE. It
     * ignores the isPaidOrderOnly field, so a view with only that field set to TRUE still returns
     * false here.
     */
    public boolean isPaidOrderOnly() {
        return Boolean.TRUE.equals(paidOrderOnly);
    }
}
