/*
 * Serializable bean for one log entry about an activity. It holds an operate type, a remark, the
 * activity's numeric id, the creating user's name and a creation time, and it only stores values
 * set by callers.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponAlipayActivityLogPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Operation kind is free text, unlike the Integer type codes used by other beans in this
     * package.
     */
    private String operateType;
    private String remark;
    private Long activityId;
    private String createUsername;
    private Long id;
    /**
     * The Date is stored and returned by reference, so mutating it afterwards changes the logged
     * time.
     */
    private Date createTime;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
