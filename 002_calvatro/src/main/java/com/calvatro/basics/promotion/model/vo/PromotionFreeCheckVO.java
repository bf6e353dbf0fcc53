/*
 * Serializable holder for a promotion id, a list of store ids and an Integer type, with plain
 * accessors only.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionFreeCheckVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;
    /**
     * Store ids are strings in a caller-supplied List shared by reference; duplicates and nulls
     * pass through unchecked.
     */
    private List<String> storeIds;
    private Integer type;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public List<String> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<String> storeIds) {
        this.storeIds = storeIds;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
