package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class VoucherSendRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String naturalPersonLimit;
    private String realNameLimit;
    private String phoneNumberLimit;

    public String getNaturalPersonLimit() {
        return naturalPersonLimit;
    }

    public void setNaturalPersonLimit(String naturalPersonLimit) {
        this.naturalPersonLimit = naturalPersonLimit;
    }

    public String getRealNameLimit() {
        return realNameLimit;
    }

    public void setRealNameLimit(String realNameLimit) {
        this.realNameLimit = realNameLimit;
    }

    public String getPhoneNumberLimit() {
        return phoneNumberLimit;
    }

    public void setPhoneNumberLimit(String phoneNumberLimit) {
        this.phoneNumberLimit = phoneNumberLimit;
    }
}
