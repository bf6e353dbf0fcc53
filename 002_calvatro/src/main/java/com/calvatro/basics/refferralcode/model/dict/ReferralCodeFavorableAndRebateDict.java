/*
 * Gives each referral code rule option an Integer code and a display text, grouped by name prefix:
 * rebate switch, condition type, content type, rebate model and rebate type.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Codes of the favour and rebate rules of a referral code. */
public enum ReferralCodeFavorableAndRebateDict {
    /**
     * Codes repeat across groups, with 1 used five times, so a code only has meaning together with
     * the group it was read for.
     */
    CAN_REBATE_NO(0, "不返利"),
    CAN_REABTE_YES(1, "可返利"),
    CONDITIONTYPE_FULLMONEY(1, "满金额"),
    CONDITIONTYPE_FULLCOUNT(2, "满件数"),
    CONTENTTYPE_REDUCEMONEY(1, "减金额"),
    CONTENTTYPE_DISCOUNT(2, "打折扣"),
    REBATE_MODEL_FIXEDVALUE(1, "返固定值"),
    REBATE_MODEL_PERCENTAGE(2, "返百分比"),
    REBATE_TYPE_COMMISSION(1, "返佣金"),
    REBATE_TYPE_INTEGRAL(2, "返积分");

    private final Integer code;
    private final String desc;

    ReferralCodeFavorableAndRebateDict(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
