package com.calvatro.basics.coupon.model.exception;

/**
 * A coupon operation failed with a coupon result code.
 */
public class CouponManageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the constructor. Null is stored if null is passed.
     */
    private final String code;

    /**
     * Unchecked, so methods that throw it need no throws clause.
     */
    public CouponManageException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
