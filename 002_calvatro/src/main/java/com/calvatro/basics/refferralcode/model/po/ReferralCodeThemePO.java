/*
 * Holds one referral code theme row: name, status, availability and delete flags, a start and end
 * time, total and per-person limits, description and remark, promotion platform and front
 * promotion type, two rule texts, coupon and promotion sharing flags, company, the creating
 * merchant and user, and create and update times. Rules point to it by
 * ReferralCodeRulePO.referralCodeThemeId, and records point to it by
 * ReferralCodeRecordPO.referralCodeThemeId. Every method reads or writes one field. Its Column
 * enum has no constants, so a selective update can only fall back to the non-null fields.
 */
package com.calvatro.basics.refferralcode.model.po;

import java.io.Serializable;
import java.util.Date;

public class ReferralCodeThemePO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Column names for selective updates; an empty list means the non-null fields. */
    public enum Column {
    }

    private String name;
    /**
     * status, isAvailable and isDeleted are three separate Integer columns, and setting one does
     * not change the others.
     */
    private Integer status;
    /**
     * endTime and startTime are stored independently, with no check here that start comes before
     * end, and the getters return the held Date objects, so changing one changes the row.
     */
    private Date endTime;
    private Date createTime;
    private Long id;
    private Date updateTime;
    private String remark;
    private Integer isAvailable;
    private Date startTime;
    /**
     * totalLimit and individualLimit are Integer, so null differs from 0, and
     * ReferralCodeLimitTypeEnum and ReferralCodeStatusEnum each name a total and an individual
     * over-limit state.
     */
    private Integer totalLimit;
    private Integer individualLimit;
    private String description;
    private Integer promPlatform;
    /**
     * The creator is recorded twice, once as a merchant (id and name) and once as a user (id and
     * name).
     */
    private Long createMerchantId;
    private String createMerchantName;
    /**
     * useRule and useRuleLan2 hold two separate rule texts, and ReferralCodeAndRuleAndThemeDTO
     * carries matching useRuleInfo and useRuleLan2Info fields.
     */
    private String useRule;
    private String useRuleLan2;
    /**
     * companyId also appears on ReferralCodeRecordPO and on the activity input, so the same value
     * can follow a code from theme to record.
     */
    private Long companyId;
    /**
     * Sharing flags stored as Integer, and ReferralCodeDetailOutputDTO has fields with the same
     * names and types.
     */
    private Integer shareWithCoupon;
    private Integer shareWithPromotion;
    private String createUsername;
    private Integer frontPromotionType;
    private Integer isDeleted;
    private Long createUserid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public String getCreateMerchantName() {
        return createMerchantName;
    }

    public void setCreateMerchantName(String createMerchantName) {
        this.createMerchantName = createMerchantName;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getUseRuleLan2() {
        return useRuleLan2;
    }

    public void setUseRuleLan2(String useRuleLan2) {
        this.useRuleLan2 = useRuleLan2;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getShareWithCoupon() {
        return shareWithCoupon;
    }

    public void setShareWithCoupon(Integer shareWithCoupon) {
        this.shareWithCoupon = shareWithCoupon;
    }

    public Integer getShareWithPromotion() {
        return shareWithPromotion;
    }

    public void setShareWithPromotion(Integer shareWithPromotion) {
        this.shareWithPromotion = shareWithPromotion;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }
}
