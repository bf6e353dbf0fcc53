/*
 * Holds the amount and floorAmount of a fixed voucher as BigDecimal fields with plain accessors.
 * DiscountVoucher and SpecialVoucher have the same floorAmount field, and VoucherUseRule keeps
 * this bean in fixVoucher.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class FixVoucher implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private BigDecimal floorAmount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getFloorAmount() {
        return floorAmount;
    }

    public void setFloorAmount(BigDecimal floorAmount) {
        this.floorAmount = floorAmount;
    }
}
