/*
 * Serializable bean carrying one gift entry: a gift count plus the Long keys mmpId, mpId,
 * promotionId, promotionRuleId and storeId. Each is reached through a plain getter and setter with
 * no validation, so every field stays null until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class SingleGiftInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so a null count is distinct from 0; unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer giftNum;
    private Long mmpId;
    private Long mpId;
    private Long promotionId;
    private Long promotionRuleId;
    private Long storeId;

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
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

}
