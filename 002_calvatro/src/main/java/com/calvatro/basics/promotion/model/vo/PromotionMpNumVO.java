/*
 * Records a count for one product under one promotion, together with a front promotion type code;
 * all four values are nullable wrappers.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionMpNumVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer frontPromotionType;
    private Long mpId;
    /**
     * num is an Integer, so summing counts with += unboxes it and throws NullPointerException when
     * a record's count was never set.
     */
    private Integer num;
    private Long promotionId;

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
