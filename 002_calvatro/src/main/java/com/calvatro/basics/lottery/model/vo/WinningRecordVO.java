/*
 * Describes one winning record: the award's id, name, category, number and picture URL, the record
 * id, the winning time as a String, a status with its text, a nested receiver and a
 * remaining-timeout value.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class WinningRecordVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a Long whose unit is not stated here. It is stored as set and is null when unset, so
     * any arithmetic on it must check for null first.
     */
    private Long timeoutRemaining;
    /**
     * status and statusDesc are set separately and can disagree, because nothing here maps one to
     * the other.
     */
    private Integer status;
    /**
     * The setter holds the ReceiverVO instance it is passed, so edits made to that object after
     * the call are visible through this record.
     */
    private ReceiverVO receiverInfo;
    private Integer awardsCategory;
    private Long awardsId;
    private String awardsName;
    private Integer awardsNum;
    private String statusDesc;
    private Long recordId;
    private String picUrl;
    private String winningTime;

    public Long getTimeoutRemaining() {
        return timeoutRemaining;
    }

    public void setTimeoutRemaining(Long timeoutRemaining) {
        this.timeoutRemaining = timeoutRemaining;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ReceiverVO getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(ReceiverVO receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public Integer getAwardsCategory() {
        return awardsCategory;
    }

    public void setAwardsCategory(Integer awardsCategory) {
        this.awardsCategory = awardsCategory;
    }

    public Long getAwardsId() {
        return awardsId;
    }

    public void setAwardsId(Long awardsId) {
        this.awardsId = awardsId;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public Integer getAwardsNum() {
        return awardsNum;
    }

    public void setAwardsNum(Integer awardsNum) {
        this.awardsNum = awardsNum;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWinningTime() {
        return winningTime;
    }

    public void setWinningTime(String winningTime) {
        this.winningTime = winningTime;
    }
}
