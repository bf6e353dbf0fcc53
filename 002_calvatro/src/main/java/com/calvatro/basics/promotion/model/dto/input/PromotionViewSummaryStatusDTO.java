/*
 * Holds one count paired with the status code it belongs to.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionViewSummaryStatusDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer count, so null is possible, and values above 2147483647 do not fit.
     */
    private Integer countValue;
    private Integer status;

    public Integer getCountValue() {
        return countValue;
    }

    public void setCountValue(Integer countValue) {
        this.countValue = countValue;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
