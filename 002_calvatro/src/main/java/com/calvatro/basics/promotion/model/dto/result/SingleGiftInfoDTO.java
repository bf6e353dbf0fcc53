/*
 * Serializable description of one gift tied to a promotion and one of its rules. It holds the
 * promotion, rule, merchant and store ids and the ids mpId and mmpId, plus display data: name,
 * subtitle, picture URL, price, count and a sold-out flag. Values are stored exactly as set, and
 * no field is derived from another.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;

public class SingleGiftInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String giftName;
    private Integer giftNum;
    private Long merchantId;
    private Long mmpId;
    private Long mpId;
    private String picUrl;
    /**
     * BigDecimal keeps the price exact. Use compareTo to test equal amounts, because equals also
     * compares scale, so 10.0 and 10.00 are unequal under equals.
     */
    private BigDecimal price;
    private Long promotionId;
    /**
     * Set independently of promotionId; nothing here checks that this rule belongs to that
     * promotion.
     */
    private Long promotionRuleId;
    private Integer soldOut;
    private Long storeId;
    private String subtitle;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public Integer getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(Integer soldOut) {
        this.soldOut = soldOut;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
