/*
 * Pairs a promotion with a store and two product identifiers, mmpId and mpId, as four nullable
 * Long keys with no logic between them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionMpLimitVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Compare these Long ids with equals: == tests identity, so two equal ids above 127 can
     * compare unequal.
     */
    private Long mmpId;
    private Long mpId;
    private Long promotionId;
    private Long storeId;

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

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
