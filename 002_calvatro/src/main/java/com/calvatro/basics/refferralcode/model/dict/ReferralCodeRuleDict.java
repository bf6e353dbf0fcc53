/*
 * Holds Integer constants for rule type and condition type, and allows no instances.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Constants of referral code rules. */
public final class ReferralCodeRuleDict {
    public static final Integer TYPE_FAVORABLE = 1;
    public static final Integer TYPE_REBATE = 2;
    /**
     * Values 1 and 2 equal CONDITIONTYPE_FULLMONEY and CONDITIONTYPE_FULLCOUNT in
     * ReferralCodeFavorableAndRebateDict.
     */
    public static final Integer CONDITION_TYPE_AMOUNT = 1;
    public static final Integer CONDITION_TYPE_COUNT = 2;

    private ReferralCodeRuleDict() {
    }
}
