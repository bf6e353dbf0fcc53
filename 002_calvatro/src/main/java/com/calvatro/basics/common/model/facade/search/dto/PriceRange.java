/*
 * Holds two BigDecimal bounds for a price filter, built either empty and filled by setters or in
 * one step through the two-argument constructor.
 */
package com.calvatro.basics.common.model.facade.search.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A price range of the product search; a null bound is open.
 */
public class PriceRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal min;
    private BigDecimal max;

    public PriceRange() {
    }

    /**
     * Neither bound is checked, so a range with min 10 and max 5 is accepted as is.
     */
    public PriceRange(BigDecimal min, BigDecimal max) {
        this.min = min;
        this.max = max;
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }
}
