/*
 * Holds fixed Integer codes for gift card status (1 to 3), one card type and turnover type (1 to
 * 3); the private constructor keeps the class from being instantiated.
 */
package com.calvatro.basics.giftcard.model.dict;

/** Constants of the gift card part. */
public final class GiftcardConstant {
    public static final Integer GIFTCARD_STATUS_EFFECTIVE = 1;
    public static final Integer GIFTCARD_STATUS_INVALID = 2;
    public static final Integer GIFTCARD_STATUS_EXPIRED = 3;
    public static final Integer GIFTCARD_TYPE_VIRTUAL = 1;
    public static final Integer TURNOVER_TYPE_BIND = 1;
    public static final Integer TURNOVER_TYPE_GIVE = 2;
    public static final Integer TURNOVER_TYPE_BALANCE = 3;

    private GiftcardConstant() {
    }
}
