package com.calvatro.back.coupon.model.exception;

/**
 * A coupon activity of the back office could not be handled.
 */
public class CouponException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; it carries a message and no cause.
     */
    private static final long serialVersionUID = 1L;

    public CouponException(String message) {
        super(message);
    }
}
