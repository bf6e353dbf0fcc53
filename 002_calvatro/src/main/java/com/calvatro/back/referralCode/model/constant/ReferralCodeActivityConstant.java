package com.calvatro.back.referralCode.model.constant;

/** Constants of referral code activities (back office). */
public final class ReferralCodeActivityConstant {
    /**
     * Rebate kinds: 1 pays a commission, 2 grants points.
     */
    public static final Integer REBATE_TYPE_COMMISSION = 1;
    public static final Integer REBATE_TYPE_POINTS = 2;

    private ReferralCodeActivityConstant() {
    }
}
