/*
 * Serializable bean for one log record: a theme title, a validity window, a recipient number, a
 * send status, a coupon count, creation time and creator name, a ref id and a result type. Each
 * field has a plain getter and setter, and none is computed or validated, so every value may be
 * null until set.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class CouponLogArchiveVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String themeTitle;
    private Date startTime;
    private Date endTime;
    /**
     * reciveNo is kept as a String, so leading zeros or non-digit characters survive unchanged.
     */
    private String reciveNo;
    /**
     * sendStatus and resultType are Integer codes whose values this class neither defines nor
     * checks. Any integer, or null, is accepted.
     */
    private Integer sendStatus;
    private Integer couponCount;
    private Date createTime;
    private String createUsername;
    private Long refId;
    private Integer resultType;

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getReciveNo() {
        return reciveNo;
    }

    public void setReciveNo(String reciveNo) {
        this.reciveNo = reciveNo;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Integer getResultType() {
        return resultType;
    }

    public void setResultType(Integer resultType) {
        this.resultType = resultType;
    }
}
