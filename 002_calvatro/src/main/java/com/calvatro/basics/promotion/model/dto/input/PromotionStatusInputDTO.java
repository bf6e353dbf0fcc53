/*
 * Carries a status code for one promotion, with a free-text remark alongside it.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionStatusInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;
    private String remark;
    /**
     * Integer code passed through unchecked; null means not set, and no range is enforced here.
     */
    private Integer status;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
