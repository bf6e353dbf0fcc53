package com.calvatro.back.promotion.model.constant;

/**
 * Payment platform query codes.
 */
public final class PayModeConstant {

    /**
     * Holds constants only; never instantiated.
     */
    private PayModeConstant() {
    }

    /** type of the payment platforms the shop supports. */
    public static final Integer PAY_PLATFORM_TYPE_SUPPORT = 1;
}
