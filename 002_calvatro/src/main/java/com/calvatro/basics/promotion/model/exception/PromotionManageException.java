/*
 * Unchecked, so callers need no throws clause; the message goes to RuntimeException, and getCode
 * returns the code given at construction.
 */
package com.calvatro.basics.promotion.model.exception;

/**
 * A failed promotion operation, with its result code.
 */
public class PromotionManageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String code;

    public PromotionManageException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
