/*
 * Holds one favour and rebate rule row of a referral code theme: the condition it needs (type and
 * value), the favour it grants (content type and value, discount limit), and whether and how it
 * rebates (switch, model, type and value). It also holds delete and availability flags, the
 * creator and the update time. Rows link to a theme through referralCodeThemeId, and
 * ReferralCodeRulePOExample filters on that column and on isDeleted. The empty Column enum means a
 * selective update can name no column, so it uses the non-null fields.
 */
package com.calvatro.basics.refferralcode.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReferralCodeRulePO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Column names for selective updates; an empty list means the non-null fields. */
    public enum Column {
    }

    /**
     * 1 for commission and 2 for points, per REBATE_TYPE_COMMISSION and REBATE_TYPE_INTEGRAL.
     */
    private Integer rebateType;
    private Long referralCodeThemeId;
    private Long id;
    private Date updateTime;
    /**
     * 1 for amount and 2 for count, the same codes as ReferralCodeRuleDict.CONDITION_TYPE_AMOUNT
     * and CONDITION_TYPE_COUNT.
     */
    private Integer conditionType;
    private BigDecimal conditionValue;
    /**
     * 1 reduces money and 2 applies a discount, per the CONTENTTYPE_ constants, and contentValue
     * is read in that sense.
     */
    private Integer contentType;
    private BigDecimal contentValue;
    /**
     * Takes 0 or 1, per CAN_REBATE_NO and CAN_REABTE_YES.
     */
    private Integer canRebate;
    /**
     * 1 for a fixed value and 2 for a percentage, per the REBATE_MODEL_ constants.
     */
    private Integer rebateModel;
    private BigDecimal rebateValue;
    private BigDecimal discountLimit;
    /**
     * isDeleted and isAvailable are separate Integer flags, so null differs from 0 in each.
     */
    private Integer isDeleted;
    private Integer isAvailable;
    private Long createUserid;
    private String createUsername;

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
    }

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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public BigDecimal getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(BigDecimal conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public BigDecimal getContentValue() {
        return contentValue;
    }

    public void setContentValue(BigDecimal contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getCanRebate() {
        return canRebate;
    }

    public void setCanRebate(Integer canRebate) {
        this.canRebate = canRebate;
    }

    public Integer getRebateModel() {
        return rebateModel;
    }

    public void setRebateModel(Integer rebateModel) {
        this.rebateModel = rebateModel;
    }

    public BigDecimal getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(BigDecimal rebateValue) {
        this.rebateValue = rebateValue;
    }

    public BigDecimal getDiscountLimit() {
        return discountLimit;
    }

    public void setDiscountLimit(BigDecimal discountLimit) {
        this.discountLimit = discountLimit;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }
}
