/*
 * Holds referral code availability, record status, user type, and coupon and promotion use values,
 * plus a front promotion type number, all as boxed Integer constants. A private constructor keeps
 * the class from being instantiated.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Constants of referral codes. */
public final class ReferralCodeDict {
    public static final Integer REFERRAL_CODE_AVAILABLE_NO = 0;
    public static final Integer REFERRAL_CODE_AVAILABLE_YES = 1;
    public static final Integer REFERRAL_CODE_FRONT_PROMOTION_TYPE = 27;
    public static final Integer REFERRAL_CODE_RECORD_STATUS_NORMAL = 1;
    public static final Integer REFERRAL_CODE_RECORD_STATUS_CANCEL = 2;
    public static final Integer REFERRAL_CODE_USER_TYPE_OWNER = 1;
    public static final Integer REFERRAL_CODE_USER_TYPE_USER = 2;
    public static final Integer REFERRAL_CODE_USE_COUPON_NO = 0;
    public static final Integer REFERRAL_CODE_USE_PROMOTION_NO = 0;

    private ReferralCodeDict() {
    }
}
