/*
 * Pairs each gift card error with a string code of the form GIFTCARD_nnn and a Chinese message;
 * both fields are final, so each constant's pair never changes.
 */
package com.calvatro.basics.giftcard.model.dict;

/** Error codes of the gift card part. */
public enum GiftcardResultCodeDict {
    INSERT_GIFTCARD_ACTIVITY_ERROR("GIFTCARD_001", "新增礼品卡活动失败"),
    INVALID_GIFTCARD_FAILED("GIFTCARD_002", "礼品卡作废失败");

    private final String code;
    private final String message;

    GiftcardResultCodeDict(String code, String message) {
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
