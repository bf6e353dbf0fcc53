/*
 * Pairs one activity's fields with a single nested ActivityAttendRecordCombineVO, so one object
 * carries the activity and an attendance record together. Accessors only store and return values,
 * and fields left unset stay null. Nothing here ties the nested record's activityAttendId to this
 * object's id; each is set on its own.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ActivityAttendCombineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held by reference. The setter keeps the given record and the getter returns that same
     * instance, so edits made through either side appear on both. Serializing this object also
     * writes the nested record, which implements Serializable.
     */
    private ActivityAttendRecordCombineVO attendRecord;
    private Integer refType;
    private Long refThemeId;
    private Long id;
    private Long companyId;
    private Date startTime;
    private String activityTitle;
    private Integer status;
    private Date endTime;
    private Integer promotionType;
    private Integer promPlatform;
    private String createUsername;
    private Long createUserid;
    private Long createMerchantId;
    /**
     * Like startTime and endTime, this Date is returned as stored, so a caller mutating it alters
     * this object.
     */
    private Date createTime;

    /**
     * Returns null when no record was attached.
     */
    public ActivityAttendRecordCombineVO getAttendRecord() {
        return attendRecord;
    }

    public void setAttendRecord(ActivityAttendRecordCombineVO attendRecord) {
        this.attendRecord = attendRecord;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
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

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
