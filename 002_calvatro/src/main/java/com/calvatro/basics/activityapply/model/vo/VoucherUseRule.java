/*
 * Groups the four voucher kinds, fixed, discount, special and exchange, as separate nullable
 * fields, and both AlipayActivityInfo and AlipayCouponInfo hold it. Each setter works on its own
 * field, so nothing stops several kinds from being set at once, and all four may be null. A reader
 * must decide which non-null field to use.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class VoucherUseRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private FixVoucher fixVoucher;
    private DiscountVoucher discountVoucher;
    private SpecialVoucher specialVoucher;
    private ExchangeVoucher exchangeVoucher;

    public FixVoucher getFixVoucher() {
        return fixVoucher;
    }

    public void setFixVoucher(FixVoucher fixVoucher) {
        this.fixVoucher = fixVoucher;
    }

    public DiscountVoucher getDiscountVoucher() {
        return discountVoucher;
    }

    public void setDiscountVoucher(DiscountVoucher discountVoucher) {
        this.discountVoucher = discountVoucher;
    }

    public SpecialVoucher getSpecialVoucher() {
        return specialVoucher;
    }

    public void setSpecialVoucher(SpecialVoucher specialVoucher) {
        this.specialVoucher = specialVoucher;
    }

    public ExchangeVoucher getExchangeVoucher() {
        return exchangeVoucher;
    }

    public void setExchangeVoucher(ExchangeVoucher exchangeVoucher) {
        this.exchangeVoucher = exchangeVoucher;
    }
}
