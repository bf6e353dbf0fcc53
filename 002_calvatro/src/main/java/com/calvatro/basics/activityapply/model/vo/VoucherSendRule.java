/*
 * Holds three limits on sending a voucher, each a Boolean that can be true, false or null;
 * AlipayActivityInfo embeds it.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class VoucherSendRule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unboxing a null flag in a condition throws NullPointerException, while
     * Boolean.TRUE.equals(flag) tests the flag without that risk.
     */
    private Boolean naturalPersonLimit;
    private Boolean realNameLimit;
    private Boolean phoneNumberLimit;

    public Boolean getNaturalPersonLimit() {
        return naturalPersonLimit;
    }

    public void setNaturalPersonLimit(Boolean naturalPersonLimit) {
        this.naturalPersonLimit = naturalPersonLimit;
    }

    public Boolean getRealNameLimit() {
        return realNameLimit;
    }

    public void setRealNameLimit(Boolean realNameLimit) {
        this.realNameLimit = realNameLimit;
    }

    public Boolean getPhoneNumberLimit() {
        return phoneNumberLimit;
    }

    public void setPhoneNumberLimit(Boolean phoneNumberLimit) {
        this.phoneNumberLimit = phoneNumberLimit;
    }
}
