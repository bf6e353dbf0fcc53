/*
 * Pairs a mobile phone string with an amount string. It can be built empty, for bean mappers, or
 * through the two-argument constructor.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class SendCouponMobile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * amount is a String, not a number, so parsing it and handling any parse failure belong to the
     * reader.
     */
    private String amount;
    private String mobilePhone;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }


    public SendCouponMobile() {
    }

    /**
     * Takes the phone first, then the amount, which is the reverse of the field order. Since both
     * are Strings, swapped arguments compile without warning.
     */
    public SendCouponMobile(String mobilePhone, String amount) {
        this.mobilePhone = mobilePhone;
        this.amount = amount;
    }
}
