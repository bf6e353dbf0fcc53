/*
 * Holds the values of one referral code user record as plain mutable fields. Each getter returns
 * the stored reference and each setter replaces it, with no checks or conversion. Every field is a
 * boxed or reference type, so null stands for "not set". ReferralCodeUserPOExample filters on
 * these same properties, pairing each with a snake_case column such as bind_cell_no for
 * bindCellNo.
 */
package com.calvatro.basics.refferralcode.model.po;

import java.io.Serializable;
import java.util.Date;

public class ReferralCodeUserPO implements Serializable {
    /**
     * Java serialization compares this value with the one in a serialized stream. Because it stays
     * fixed at 1L, a changed field layout is not rejected at load time: fields missing from the
     * stream come back as null.
     */
    private static final long serialVersionUID = 1L;

    /** Column names for selective updates; an empty list means the non-null fields. */
    public enum Column {
    }

    /**
     * Matches the themeId of ReferralCodeAndRuleVO in meaning only by name; the field names
     * differ, so copying between the two needs an explicit mapping.
     */
    private Long referralCodeThemeId;
    private Long id;
    private Long bindUserId;
    /**
     * Integer codes like type, limitType, status and isDeleted may be null. Unboxing a null into
     * an int, as in "int t = po.getType();", throws NullPointerException.
     */
    private Integer type;
    private String referralCode;
    private String referralCodeGenerate;
    private String referralCodeThemeName;
    /**
     * Start and end are held as Date here, while ReferralCodeUserRequestVO carries startTime and
     * endTime as String, so values cannot be assigned across without parsing.
     */
    private Date startTime;
    private Date endTime;
    private Integer limitType;
    private Integer status;
    private Date updateTime;
    private String updateUsername;
    private String bindCellNo;
    private Integer isDeleted;
    private Long companyId;
    private String orderCode;
    private Long promotionId;

    public Long getReferralCodeThemeId() {
        return referralCodeThemeId;
    }

    public void setReferralCodeThemeId(Long referralCodeThemeId) {
        this.referralCodeThemeId = referralCodeThemeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getReferralCodeGenerate() {
        return referralCodeGenerate;
    }

    public void setReferralCodeGenerate(String referralCodeGenerate) {
        this.referralCodeGenerate = referralCodeGenerate;
    }

    public String getReferralCodeThemeName() {
        return referralCodeThemeName;
    }

    public void setReferralCodeThemeName(String referralCodeThemeName) {
        this.referralCodeThemeName = referralCodeThemeName;
    }

    /**
     * Returns the same Date object that is stored, not a copy. A caller that calls setTime on it
     * changes this record's startTime too.
     */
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

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public String getBindCellNo() {
        return bindCellNo;
    }

    public void setBindCellNo(String bindCellNo) {
        this.bindCellNo = bindCellNo;
    }

    /**
     * Compared by ReferralCodeUserPOExample through andIsDeletedEqualTo with an Integer. A null
     * here is a missing value, not zero.
     */
    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }
}
