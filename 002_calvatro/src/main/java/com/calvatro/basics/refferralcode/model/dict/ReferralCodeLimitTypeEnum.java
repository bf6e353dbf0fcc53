/*
 * Gives each limit state of a referral code an Integer code and a display text, with 0 for the
 * normal case and 1 and 2 for the two over-limit cases.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Limit state of a referral code. */
public enum ReferralCodeLimitTypeEnum {
    NORMAL(0, "正常"),
    /**
     * These over-limit codes differ from the same-named ReferralCodeStatusEnum constants, which
     * use 3 and 4.
     */
    TOTAL_OVERLIMIT(1, "超出总限制"),
    INDIVIDUAL_OVERLIMIT(2, "超出个人限制");

    private final Integer code;
    private final String desc;

    ReferralCodeLimitTypeEnum(Integer code, String desc) {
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
