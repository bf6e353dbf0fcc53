/*
 * Wraps the single BigDecimal value freeOrderAmountCount, which may be null; the class has no
 * other state or logic.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class FreeOrderListDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal freeOrderAmountCount;

    public BigDecimal getFreeOrderAmountCount() {
        return freeOrderAmountCount;
    }

    public void setFreeOrderAmountCount(BigDecimal freeOrderAmountCount) {
        this.freeOrderAmountCount = freeOrderAmountCount;
    }
}
