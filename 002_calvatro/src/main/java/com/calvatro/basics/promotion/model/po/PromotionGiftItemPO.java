/*
 * Carries one gift-item record as plain mutable fields, each with a getter and setter and no
 * logic. It extends BasePO and is Serializable. PromotionGiftItemPOExample builds queries on many
 * of these columns, including the promotion and rule ids, giftRef, masterRef, merchant, store,
 * channel and giftType.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionGiftItemPO extends BasePO implements Serializable {
    /**
     * Fixed at 1L; altering it makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a wrapper or reference type, so each starts as null and stays null until it
     * is set.
     */
    private Long barcodeId;
    private String channelCode;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    private Integer giftLevel;
    /**
     * giftNum is a boxed count; unboxing it while null, as in giftNum * 2, throws
     * NullPointerException.
     */
    private Integer giftNum;
    /**
     * giftRef, levelRef and masterRef are plain Long values. The Example can match giftRef and
     * masterRef by equality or by an "in" list, while levelRef has no criterion there.
     */
    private Long giftRef;
    /**
     * Null is a state that queries look for: the Example's andGiftTypeIsNull selects rows whose
     * gift_type is null, so clearing this field is not the same as setting a code.
     */
    private Integer giftType;
    private Integer isDeleted;
    private Long levelRef;
    private Long masterRef;
    private Long merchantId;
    /**
     * merchantName and storeName sit next to merchantId and storeId as separate strings. No setter
     * derives one from the other, so callers must keep them consistent.
     */
    private String merchantName;
    private Long merchantSeriesId;
    private Long mmpId;
    private String mpCode;
    private String mpName;
    /**
     * priority is a boxed Integer; == compares object identity for values outside the small
     * Integer cache, so compare priorities with equals or compareTo.
     */
    private Integer priority;
    private Long productId;
    private Long promotionId;
    /**
     * promotionRuleId, like promotionId, can be filtered in the Example either singly or as a
     * list.
     */
    private Long promotionRuleId;
    private Long storeId;
    private String storeName;
    /**
     * getUpdateTime returns the stored Date itself, so mutating the result alters this record.
     */
    private Date updateTime;
    private Long updateUserid;
    /**
     * BigDecimal.equals also compares scale, so 5.0 and 5.00 are unequal under it; use compareTo
     * to check whether two upgrade amounts match.
     */
    private BigDecimal upgradeAmount;

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Integer getGiftLevel() {
        return giftLevel;
    }

    public void setGiftLevel(Integer giftLevel) {
        this.giftLevel = giftLevel;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public Long getGiftRef() {
        return giftRef;
    }

    public void setGiftRef(Long giftRef) {
        this.giftRef = giftRef;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getLevelRef() {
        return levelRef;
    }

    public void setLevelRef(Long levelRef) {
        this.levelRef = levelRef;
    }

    public Long getMasterRef() {
        return masterRef;
    }

    public void setMasterRef(Long masterRef) {
        this.masterRef = masterRef;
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

    public Long getMerchantSeriesId() {
        return merchantSeriesId;
    }

    public void setMerchantSeriesId(Long merchantSeriesId) {
        this.merchantSeriesId = merchantSeriesId;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public BigDecimal getUpgradeAmount() {
        return upgradeAmount;
    }

    public void setUpgradeAmount(BigDecimal upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
