/*
 * Gathers the details of one referral code for output: the rule object, sharing flags, favour and
 * rebate texts, availability and its reason, status, channel codes, rebate user, preferential type
 * and value, cell number, and rule and restriction texts. Every method reads or writes one field,
 * so the caller sets all values and nothing is derived here.
 */
package com.calvatro.basics.refferralcode.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class ReferralCodeDetailOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ReferralCodeRuleVO declares no fields, so this reference carries only whether it is present
     * or absent.
     */
    private ReferralCodeRuleVO referralCodeRuleVO;
    /**
     * These have the same names and Integer type as ReferralCodeThemePO.shareWithPromotion and
     * shareWithCoupon, so the theme's values copy across directly.
     */
    private Integer shareWithPromotion;
    private Integer shareWithCoupon;
    /**
     * Display texts rather than the numeric rule values that ReferralCodeRulePO holds.
     */
    private String favourableContent;
    private String rebateContent;
    /**
     * isAvailable and unavailableReason are set independently, and nothing here keeps the reason
     * empty when the code is available.
     */
    private Integer isAvailable;
    private Integer status;
    /**
     * The getter returns this list itself, so changes made through it alter this object.
     */
    private List<String> channelCodes;
    private Long rebateUserId;
    private String unavailableReason;
    /**
     * preferentialValue is a String, unlike the BigDecimal contentValue of a rule, so a number
     * must be turned into text before it is stored.
     */
    private Integer preferentialType;
    private String preferentialValue;
    private String cellNo;
    private String useRuleInfo;
    /**
     * useRuleInfo and useRestriction are free texts, and nothing here links them to the theme's
     * rule fields.
     */
    private String useRestriction;

    public ReferralCodeRuleVO getReferralCodeRuleVO() {
        return referralCodeRuleVO;
    }

    public void setReferralCodeRuleVO(ReferralCodeRuleVO referralCodeRuleVO) {
        this.referralCodeRuleVO = referralCodeRuleVO;
    }

    public Integer getShareWithPromotion() {
        return shareWithPromotion;
    }

    public void setShareWithPromotion(Integer shareWithPromotion) {
        this.shareWithPromotion = shareWithPromotion;
    }

    public Integer getShareWithCoupon() {
        return shareWithCoupon;
    }

    public void setShareWithCoupon(Integer shareWithCoupon) {
        this.shareWithCoupon = shareWithCoupon;
    }

    public String getFavourableContent() {
        return favourableContent;
    }

    public void setFavourableContent(String favourableContent) {
        this.favourableContent = favourableContent;
    }

    public String getRebateContent() {
        return rebateContent;
    }

    public void setRebateContent(String rebateContent) {
        this.rebateContent = rebateContent;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getRebateUserId() {
        return rebateUserId;
    }

    public void setRebateUserId(Long rebateUserId) {
        this.rebateUserId = rebateUserId;
    }

    public String getUnavailableReason() {
        return unavailableReason;
    }

    public void setUnavailableReason(String unavailableReason) {
        this.unavailableReason = unavailableReason;
    }

    public Integer getPreferentialType() {
        return preferentialType;
    }

    public void setPreferentialType(Integer preferentialType) {
        this.preferentialType = preferentialType;
    }

    public String getPreferentialValue() {
        return preferentialValue;
    }

    public void setPreferentialValue(String preferentialValue) {
        this.preferentialValue = preferentialValue;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public String getUseRuleInfo() {
        return useRuleInfo;
    }

    public void setUseRuleInfo(String useRuleInfo) {
        this.useRuleInfo = useRuleInfo;
    }

    public String getUseRestriction() {
        return useRestriction;
    }

    public void setUseRestriction(String useRestriction) {
        this.useRestriction = useRestriction;
    }
}
