package com.calvatro.basics.refferralcode.model.dict;

/** Results of using or returning a referral code on an order. */
public enum ReferralCodeOrderEnum {
    /**
     * Codes are set explicitly, so reordering the constants leaves them unchanged; ordinal() would
     * not match them.
     */
    USE_SUCCESS(1, "使用成功"),
    HAVING_USED(2, "已使用"),
    RETURN_SUCCESS(3, "退回成功"),
    HAVING_RETURNED(4, "已退回");

    private final Integer code;
    private final String desc;

    ReferralCodeOrderEnum(Integer code, String desc) {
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
