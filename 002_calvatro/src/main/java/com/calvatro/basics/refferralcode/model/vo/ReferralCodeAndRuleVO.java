/*
 * Holds one referral code with its themeId and the activity's rule values. These are a condition
 * code and amount, a content code and amount, a discount limit, and the rebate settings. Every
 * field except themeId and referralCode has the same name and type as in ReferralCodeActivityVO,
 * so those values can be copied field by field.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReferralCodeAndRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * conditionValue, contentValue, discountLimit and rebateValue are BigDecimal, so compare them
     * with compareTo, not equals. For example, 5.0 and 5.00 are equal by compareTo but not by
     * equals.
     */
    private BigDecimal conditionValue;
    /**
     * Called themeId here but referralCodeThemeId in ReferralCodeUserPO and ReferralCodeUserAddVO,
     * so a mapping must match them up by hand.
     */
    private Long themeId;
    private String referralCode;
    private Integer contentType;
    private BigDecimal contentValue;
    private BigDecimal discountLimit;
    /**
     * An Integer like the other codes, so it may be null; unboxing a null throws
     * NullPointerException.
     */
    private Integer canRebate;
    private Integer rebateType;
    private Integer rebateModel;
    private BigDecimal rebateValue;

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

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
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

    public BigDecimal getDiscountLimit() {
        return discountLimit;
    }

    public void setDiscountLimit(BigDecimal discountLimit) {
        this.discountLimit = discountLimit;
    }

    public Integer getCanRebate() {
        return canRebate;
    }

    public void setCanRebate(Integer canRebate) {
        this.canRebate = canRebate;
    }

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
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
}
