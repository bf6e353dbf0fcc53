/*
 * Holds deletion, availability and seven referral status codes as boxed Integer constants, plus an
 * array that groups the statuses 5 and 6.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Constants of referral code activities. */
public final class ReferralCodeActivityDict {
    public static final Integer IS_DELETED_NO = 0;
    public static final Integer IS_DELETED_YES = 1;
    public static final Integer IS_AVAILABLE_NO = 0;
    public static final Integer IS_AVAILABLE_YES = 1;
    public static final Integer REFERRAL_STATUS_UNAUDITED = 0;
    public static final Integer REFERRAL_STATUS_AWAITING_APPROVAL = 1;
    public static final Integer REFERRAL_STATUS_APPROVED = 2;
    public static final Integer REFERRAL_STATUS_UNAPPROVED = 3;
    public static final Integer REFERRAL_STATUS_EFFECTIVE = 4;
    public static final Integer REFERRAL_STATUS_INEFFECTIVE = 5;
    public static final Integer REFERRAL_STATUS_STOPPED = 6;
    /**
     * Membership has to be checked by scanning, for example Arrays.asList(...).contains(status),
     * which compares with equals, so a null status is simply not found.
     */
    public static final Integer[] CANNOT_BIND_REFERRAL_ACTIVITY_STATUS = {REFERRAL_STATUS_INEFFECTIVE, REFERRAL_STATUS_STOPPED};

    private ReferralCodeActivityDict() {
    }
}
