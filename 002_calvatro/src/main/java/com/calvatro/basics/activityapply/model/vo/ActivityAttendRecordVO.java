/*
 * Combines an activity's fields with one record's fields in a single object. The activity side has
 * title, start and end times, promotion type, platform and referenced theme. The record side has
 * merchant, mobile, status, attend and create times, and a deletion marker. Three Long counts sit
 * alongside them. Accessors only read and write their field, and anything unset stays null.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ActivityAttendRecordVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and activityAttendId are distinct fields, filled separately by callers.
     */
    private Long id;
    /**
     * These counts are Long, while ActivityApplyVO holds its counts as Integer. Narrowing with
     * intValue wraps above 2147483647, so 2147483648 becomes -2147483648, and a null count must be
     * checked before either conversion.
     */
    private Long allMpCount;
    private Long waitAuditCount;
    private Long waitFinAuditCount;
    private Integer refType;
    private Long refThemeId;
    private String activityTitle;
    /**
     * Dates are mutable and returned as stored, so changing a returned Date changes this object;
     * nothing here checks that startTime precedes endTime.
     */
    private Date startTime;
    private Date endTime;
    private Integer promotionType;
    private Integer promPlatform;
    private String refThemeName;
    /**
     * Stored as given; the theme dates are not compared with each other or with startTime and
     * endTime.
     */
    private Date refThemeStartTime;
    private Date refThemeEndTime;
    private Long merchantId;
    private String merchantName;
    /**
     * Plain text stored as given, with no format check.
     */
    private String mobile;
    private Integer status;
    private Long companyId;
    private Long activityAttendId;
    private Date attendTime;
    private Date createTime;
    /**
     * An Integer read through getIsDeleted; null means unset, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer isDeleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAllMpCount() {
        return allMpCount;
    }

    public void setAllMpCount(Long allMpCount) {
        this.allMpCount = allMpCount;
    }

    public Long getWaitAuditCount() {
        return waitAuditCount;
    }

    public void setWaitAuditCount(Long waitAuditCount) {
        this.waitAuditCount = waitAuditCount;
    }

    public Long getWaitFinAuditCount() {
        return waitFinAuditCount;
    }

    public void setWaitFinAuditCount(Long waitFinAuditCount) {
        this.waitFinAuditCount = waitFinAuditCount;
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

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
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

    public String getRefThemeName() {
        return refThemeName;
    }

    public void setRefThemeName(String refThemeName) {
        this.refThemeName = refThemeName;
    }

    public Date getRefThemeStartTime() {
        return refThemeStartTime;
    }

    public void setRefThemeStartTime(Date refThemeStartTime) {
        this.refThemeStartTime = refThemeStartTime;
    }

    public Date getRefThemeEndTime() {
        return refThemeEndTime;
    }

    public void setRefThemeEndTime(Date refThemeEndTime) {
        this.refThemeEndTime = refThemeEndTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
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
