/*
 * Holds the specialAmount and floorAmount of a special voucher as BigDecimal fields with plain
 * accessors; VoucherUseRule keeps it in specialVoucher. Values are stored as given, including null
 * or negative amounts.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SpecialVoucher implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal specialAmount;
    private BigDecimal floorAmount;

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }

    public BigDecimal getFloorAmount() {
        return floorAmount;
    }

    public void setFloorAmount(BigDecimal floorAmount) {
        this.floorAmount = floorAmount;
    }
}
