package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class GiftLevelResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionRuleId;

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

}
