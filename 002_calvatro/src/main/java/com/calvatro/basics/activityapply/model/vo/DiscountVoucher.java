/*
 * Holds the discount and floorAmount of a discount voucher as BigDecimal fields that are set and
 * read without checks; VoucherUseRule keeps it in its discountVoucher field.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountVoucher implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal discount;
    private BigDecimal floorAmount;

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getFloorAmount() {
        return floorAmount;
    }

    public void setFloorAmount(BigDecimal floorAmount) {
        this.floorAmount = floorAmount;
    }
}
