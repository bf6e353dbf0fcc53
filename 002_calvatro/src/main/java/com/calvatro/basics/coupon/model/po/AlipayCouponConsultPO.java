/*
 * Serializable record linking a company id and a string batch id to a total promotion amount, with
 * one getter and setter per field and no validation.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;

public class AlipayCouponConsultPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private String batchId;
    /**
     * The total is a BigDecimal stored as given, so its scale is kept: 12.5 and 12.50 differ under
     * equals but not under compareTo.
     */
    private BigDecimal totalPromoAmount;
    private Long id;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public BigDecimal getTotalPromoAmount() {
        return totalPromoAmount;
    }

    public void setTotalPromoAmount(BigDecimal totalPromoAmount) {
        this.totalPromoAmount = totalPromoAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
