/*
 * Groups a promotion's gift settings as one serializable bean: the promotion id and type, a gift
 * type, a coupon send timing code, and two lists, one of gift level requests and one of rules.
 * Values are stored exactly as passed in.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionGiftRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An Integer code, so it can be null; unboxing it into an int when unset throws
     * NullPointerException.
     */
    private Integer couponSendTiming;
    /**
     * Both lists are stored and returned by reference with no copying, so the caller and this
     * object share the same list.
     */
    private List<GiftLevelRequestVO> giftLevelVOs;
    private Integer giftType;
    private Long promotionId;
    private Integer promotionType;
    /**
     * Serializing this object also writes every rule in the list, which fails with
     * NotSerializableException if an element is not Serializable.
     */
    private List<PromotionRuleVO> rules;

    public Integer getCouponSendTiming() {
        return couponSendTiming;
    }

    public void setCouponSendTiming(Integer couponSendTiming) {
        this.couponSendTiming = couponSendTiming;
    }

    public List<GiftLevelRequestVO> getGiftLevelVOs() {
        return giftLevelVOs;
    }

    public void setGiftLevelVOs(List<GiftLevelRequestVO> giftLevelVOs) {
        this.giftLevelVOs = giftLevelVOs;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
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

    public List<PromotionRuleVO> getRules() {
        return rules;
    }

    public void setRules(List<PromotionRuleVO> rules) {
        this.rules = rules;
    }

}
