/*
 * Holds one attendance record: its own id, the activityAttendId it points to, merchant id, name
 * and mobile, status, company, attend and create times, and a deletion marker.
 * ActivityAttendCombineVO nests it as its attendRecord. Getters return fields as stored and
 * setters assign without checks.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ActivityAttendRecordCombineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    private Long merchantId;
    /**
     * id and activityAttendId are separate values; nothing here derives one from the other.
     */
    private Long id;
    private String merchantName;
    private String mobile;
    private Integer status;
    private Long companyId;
    /**
     * Both Date fields are returned as stored, so mutating a returned Date changes this record.
     */
    private Date attendTime;
    private Date createTime;
    /**
     * An Integer, not a boolean, reached through getIsDeleted, which JavaBeans mappers expose as
     * the property isDeleted. Null means unset, and this class gives no meaning to particular
     * values.
     */
    private Integer isDeleted;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(Date attendTime) {
        this.attendTime = attendTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }
}
