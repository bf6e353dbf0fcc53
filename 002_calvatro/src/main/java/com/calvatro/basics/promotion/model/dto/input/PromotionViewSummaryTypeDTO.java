/*
 * Holds one count paired with a promotion type code, mirroring PromotionViewSummaryStatusDTO with
 * promType in place of status.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionViewSummaryTypeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer count; it is null until set, and values stop at 2147483647.
     */
    private Integer countValue;
    private Integer promType;

    public Integer getCountValue() {
        return countValue;
    }

    public void setCountValue(Integer countValue) {
        this.countValue = countValue;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

}
