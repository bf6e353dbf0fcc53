/*
 * Holds one result row that pairs a cutUserId with a cutDownPrice amount, scoped by companyId and
 * instId. All four fields are boxed and start as null, so a row carries only what its producer
 * set. The amount is a BigDecimal, which keeps exact decimal digits.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CutPriceRecordCountResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long cutUserId;
    private BigDecimal cutDownPrice;
    private Long companyId;
    private Long instId;

    public Long getCutUserId() {
        return cutUserId;
    }

    public void setCutUserId(Long cutUserId) {
        this.cutUserId = cutUserId;
    }

    public BigDecimal getCutDownPrice() {
        return cutDownPrice;
    }

    public void setCutDownPrice(BigDecimal cutDownPrice) {
        this.cutDownPrice = cutDownPrice;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getInstId() {
        return instId;
    }

    public void setInstId(Long instId) {
        this.instId = instId;
    }
}
