/*
 * Carries promTitle, promType, rule text, coupon and superposition codes, gift settings and a
 * start and end time together with a merchantId. Each is a plain mutable field with a getter and
 * setter and no validation; the class extends BasePO and is Serializable.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PromotionAndMerchantPO extends BasePO implements Serializable {
    /**
     * Kept at 1L so serialized instances stay readable; changing it breaks deserialization of data
     * written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * canUseCoupon, contentType, isSuperposition and the other Integer codes are boxed, so each
     * may be null and must be null-checked before it is unboxed into an int.
     */
    private Integer canUseCoupon;
    private Integer contentType;
    /**
     * endTime and startTime are java.util.Date objects held by reference. No setter here checks
     * that startTime comes before endTime, so callers that rely on that order must enforce it
     * themselves.
     */
    private Date endTime;
    private Integer frontPromotionType;
    private Integer giftLimit4Multy;
    private Integer giftRule;
    private Integer isSuperposition;
    private Long merchantId;
    private String promTitle;
    private Integer promType;
    /**
     * ruleDesc and ruleDescLan2 are independent strings; setting one never updates the other.
     */
    private String ruleDesc;
    private String ruleDescLan2;
    private Integer selectionRange;
    private Date startTime;

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the stored Date itself rather than a copy, so mutating the result changes this
     * object's endTime.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getGiftRule() {
        return giftRule;
    }

    public void setGiftRule(Integer giftRule) {
        this.giftRule = giftRule;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getRuleDescLan2() {
        return ruleDescLan2;
    }

    public void setRuleDescLan2(String ruleDescLan2) {
        this.ruleDescLan2 = ruleDescLan2;
    }

    public Integer getSelectionRange() {
        return selectionRange;
    }

    public void setSelectionRange(Integer selectionRange) {
        this.selectionRange = selectionRange;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's Date reference directly, so a later change the caller makes to that Date
     * shows up here.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
