/*
 * Names the outcomes of a coupon validity check, each with a string code.
 */
package com.calvatro.basics.coupon.model.dict;

/**
 * Keys of the coupon validity check result.
 */
public enum CouponValidateKey {
    /**
     * For NON_EXISTS and PRES_CLOSED, the code differs from name(), so use getCode() and not
     * name() wherever the string code is expected.
     */
    NORMAL("normal"), USED("used"), EXPIRED("expired"), CANCELLED("cancelled"), NON_EXISTS("nonExists"),
    PRES_CLOSED("presClosed");

    private final String code;

    CouponValidateKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
