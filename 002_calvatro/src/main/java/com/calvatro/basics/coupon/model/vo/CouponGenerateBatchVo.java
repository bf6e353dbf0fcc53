/*
 * Serializable bean describing a generation batch: a String id, a type, creation and finish times,
 * record counts and a send status. All are read and written through plain accessors.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class CouponGenerateBatchVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private Integer type;
    private Date createTime;
    /**
     * finishTime may stay null while createTime is set; the class fills neither time itself.
     */
    private Date finishTime;
    /**
     * totalRecord is an Integer, while successRecord and failRecord are Strings, so summing or
     * comparing them against the total needs parsing first. Nothing here keeps success plus fail
     * equal to the total.
     */
    private Integer totalRecord;
    private String successRecord;
    private String failRecord;
    private Integer sendCouponStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public String getSuccessRecord() {
        return successRecord;
    }

    public void setSuccessRecord(String successRecord) {
        this.successRecord = successRecord;
    }

    public String getFailRecord() {
        return failRecord;
    }

    public void setFailRecord(String failRecord) {
        this.failRecord = failRecord;
    }

    public Integer getSendCouponStatus() {
        return sendCouponStatus;
    }

    public void setSendCouponStatus(Integer sendCouponStatus) {
        this.sendCouponStatus = sendCouponStatus;
    }
}
