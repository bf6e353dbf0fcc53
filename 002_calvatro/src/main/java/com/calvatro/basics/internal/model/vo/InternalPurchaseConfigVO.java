/*
 * A serializable bean of four fields, refType, limitId, specifiedPrice and purchaseId, with the
 * same names and types as the matching fields of InternalPurchaseConfigPO but without its id,
 * company, delete flag or audit fields.
 */
package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class InternalPurchaseConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long limitId;
    /**
     * BigDecimal keeps its scale; compareTo, not equals, tells whether two prices hold the same
     * amount.
     */
    private BigDecimal specifiedPrice;
    private Long purchaseId;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getLimitId() {
        return limitId;
    }

    public void setLimitId(Long limitId) {
        this.limitId = limitId;
    }

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }
}
