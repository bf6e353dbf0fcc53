/*
 * Serializable bean that ties a promotion id and a promotion rule id to an Integer count named
 * promotionTimes, storing only what callers set.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class PromotionGiftCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;
    private Long promotionRuleId;
    /**
     * Boxed Integer, so it is null when never set; a caller reading it into an int must check for
     * null first.
     */
    private Integer promotionTimes;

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

    public Integer getPromotionTimes() {
        return promotionTimes;
    }

    public void setPromotionTimes(Integer promotionTimes) {
        this.promotionTimes = promotionTimes;
    }
}
