/*
 * Holds a consult result: an optimal total promotion amount and a list of voucher entries, both
 * set and read through plain accessors.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AlipayConsultResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal optimalTotalPromoAmount;
    /**
     * Typed as List<Object>, so entries carry no compile-time shape and callers must cast or
     * convert each element themselves.
     */
    private List<Object> voucherConsultList;

    public BigDecimal getOptimalTotalPromoAmount() {
        return optimalTotalPromoAmount;
    }

    public void setOptimalTotalPromoAmount(BigDecimal optimalTotalPromoAmount) {
        this.optimalTotalPromoAmount = optimalTotalPromoAmount;
    }

    public List<Object> getVoucherConsultList() {
        return voucherConsultList;
    }

    public void setVoucherConsultList(List<Object> voucherConsultList) {
        this.voucherConsultList = voucherConsultList;
    }
}
