/*
 * Enum with one constant that pairs a code with a Chinese message saying the current status cannot
 * be changed to the target status. Both values are final and set once in the constructor.
 */
package com.calvatro.basics.refferralcode.model.dict;

/** Error codes of referral code activities. */
public enum ReferralCodeActivityResultDict {
    CAN_NOT_UPDATE_TO_INPUT_STATUS("REFERRAL_001", "当前状态不能修改为目标状态");

    private final String code;
    private final String message;

    ReferralCodeActivityResultDict(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
