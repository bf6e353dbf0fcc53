/*
 * Wraps a single promotion id, stored and returned unchanged, which is null until the setter is
 * called.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionStopVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
