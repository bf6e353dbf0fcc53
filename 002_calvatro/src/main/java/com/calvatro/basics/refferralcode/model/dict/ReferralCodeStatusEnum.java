/*
 * Gives each referral code status an Integer code and a display text.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Status of a referral code. */
public enum ReferralCodeStatusEnum {
    /**
     * ALL uses -1, outside the 1 to 4 range of the other constants, so it never equals a specific
     * status code.
     */
    ALL(-1, "全部"),
    EFFECTIVE(1, "有效"),
    OUTDATE(2, "已过期"),
    /**
     * The over-limit codes here are 3 and 4, not the 1 and 2 that ReferralCodeLimitTypeEnum uses.
     */
    TOTAL_OVERLIMIT(3, "超出总限制"),
    INDIVIDUAL_OVERLIMIT(4, "超出个人限制");

    private final Integer code;
    private final String desc;

    ReferralCodeStatusEnum(Integer code, String desc) {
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
