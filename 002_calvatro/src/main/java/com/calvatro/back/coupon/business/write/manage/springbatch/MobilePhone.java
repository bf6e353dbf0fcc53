/*
 * Serializable holder for one line of the mobile phone file. Both the phone and the amount are
 * strings, so the amount is not parsed here and may be empty or non-numeric. The no-argument
 * constructor and setters let a mapper fill it field by field.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import java.io.Serializable;

public class MobilePhone implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobilePhone;
    private String amount;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public MobilePhone() {
    }

    public MobilePhone(String mobilePhone, String amount) {
        this.mobilePhone = mobilePhone;
        this.amount = amount;
    }
}
