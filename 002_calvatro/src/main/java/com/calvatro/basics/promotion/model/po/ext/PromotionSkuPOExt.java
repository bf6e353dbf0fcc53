/*
 * Holds one flat record that puts fields named for a promotion (title, rule text, types, start and
 * end times, coupon and gift settings) next to ids such as mpId, mmpId, seriesParentId, merchantId
 * and storeMerchantId. It has no behaviour beyond paired getters and setters, so each getter
 * returns whatever the last setter stored, and a field that was never set stays null. Nothing
 * validates the values: no id is checked to exist, no flag is checked against allowed codes, and
 * no field is derived from another.
 */
package com.calvatro.basics.promotion.model.po.ext;

import java.io.Serializable;
import java.util.Date;

/**
 * Does not override equals or hashCode, so two instances with the same id count as different keys
 * in a HashSet or HashMap; match records by getId when that matters.
 */
public class PromotionSkuPOExt implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps reading older serialized forms after fields are
     * added; any field missing from such a stream comes back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every numeric field is boxed, so null (never set) stays distinct from 0; unboxing a null one
     * into int or long throws NullPointerException.
     */
    private Integer canUseCoupon;
    private String channelCode;
    private Long companyId;
    private Integer conditionType;
    private Integer contentType;
    /**
     * Date is mutable, and the getter and setter pass the same reference through, so changing a
     * Date taken from getCreateTime, or one handed to setCreateTime, also changes this record.
     */
    private Date createTime;
    private Date endTime;
    private Integer frontPromotionType;
    private Integer giftLimit4Multy;
    private Integer giftRule;
    private Long id;
    /**
     * Kept as Integer, not boolean, like canUseCoupon; the class gives no meaning to any value, so
     * the code that writes it and the code that reads it must agree on the encoding.
     */
    private Integer isSuperposition;
    private Long merchantId;
    private Long mmpId;
    private Long mpId;
    private String promTitle;
    private Long promotionId;
    private Integer promotionType;
    private String ruleDesc;
    /**
     * ruleDesc and ruleDescLan2 are set independently; neither setter touches the other, so the
     * two texts stay in step only if callers set both.
     */
    private String ruleDescLan2;
    private Integer selectionRange;
    private Long seriesParentId;
    /**
     * No check ties startTime to endTime, so a record whose startTime falls after its endTime is
     * stored as it is.
     */
    private Date startTime;
    private Long storeMerchantId;
    private Integer typeOfProduct;

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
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

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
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

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    /**
     * Returns the stored Date itself rather than a copy, so the mutability rule for createTime
     * holds for this field as well.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
