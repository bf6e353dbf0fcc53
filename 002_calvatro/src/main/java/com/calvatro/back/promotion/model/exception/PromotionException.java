package com.calvatro.back.promotion.model.exception;

/**
 * A failed promotion operation of the back office.
 */
public class PromotionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it need not be declared and passes up through callers.
     */
    public PromotionException(String message) {
        super(message);
    }
}
