/*
 * Serializable setting that holds one primitive boolean, merchantIsolation, which is false until
 * set to true and can never be null.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class SendCouponConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean merchantIsolation;

    public boolean isMerchantIsolation() {
        return merchantIsolation;
    }

    public void setMerchantIsolation(boolean merchantIsolation) {
        this.merchantIsolation = merchantIsolation;
    }
}
