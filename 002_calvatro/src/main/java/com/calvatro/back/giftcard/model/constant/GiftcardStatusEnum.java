/*
 * Gift card statuses, each with an Integer code and a display text. The static getName looks up
 * the text for a code.
 */
package com.calvatro.back.giftcard.model.constant;

/** Status of a gift card, with its text. */
public enum GiftcardStatusEnum {
    STATUS_ALL(-1, "全部"),
    STATUS_EFFECTIVE(1, "有效"),
    STATUS_INVALID(2, "已作废"),
    STATUS_EXPIRED(3, "已过期");

    private final Integer status;
    private final String name;

    GiftcardStatusEnum(Integer status, String name) {
        this.status = status;
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Every constant has a non-null status, so equals is never called on null, and a null argument
     * simply matches nothing and returns null; -1 gives the STATUS_ALL text.
     */
    public static String getName(Integer status) {
        for (GiftcardStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e.name;
            }
        }
        return null;
    }
}
