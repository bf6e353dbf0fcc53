package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.util.Date;

public class LotteryThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date effStartTime;
    private Date effEndTime;
    private Date createTime;
    private Integer status;
    private String statusDesc;
    private Integer lotteryType;
    private String effStartTimeStr;
    private String effEndTimeStr;
    private String createTimeStr;
    private String lotteryTypeDesc;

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
}
