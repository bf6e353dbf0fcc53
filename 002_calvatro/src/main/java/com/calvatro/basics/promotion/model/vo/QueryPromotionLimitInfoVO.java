/*
 * A serializable query input, built on BaseInputDTO, that carries one or many product ids,
 * promotion ids, a user id and two separate Boolean stock-check fields. Its only logic is a
 * null-safe boolean reading of checkRealStock.
 */
package com.calvatro.basics.promotion.model.vo;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import java.io.Serializable;
import java.util.List;

public class QueryPromotionLimitInfoVO extends BaseInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean checkRealStock;
    /**
     * This is a separate field from checkRealStock. isCheckRealStock() does not read it; only
     * getIsCheckRealStock() and setIsCheckRealStock() touch it.
     */
    private Boolean isCheckRealStock;
    private Long mpId;
    private List<Long> mpIds;
    private List<Long> promotionIds;
    private Long userId;

    /**
     * Returns true only when checkRealStock is Boolean.TRUE; both FALSE and null give false.
     * getCheckRealStock() still returns the raw value, which may be null.
     */
    public boolean isCheckRealStock() {
        return Boolean.TRUE.equals(checkRealStock);
    }

    public Boolean getCheckRealStock() {
        return checkRealStock;
    }

    public void setCheckRealStock(Boolean checkRealStock) {
        this.checkRealStock = checkRealStock;
    }

    public Boolean getIsCheckRealStock() {
        return isCheckRealStock;
    }

    public void setIsCheckRealStock(Boolean isCheckRealStock) {
        this.isCheckRealStock = isCheckRealStock;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
