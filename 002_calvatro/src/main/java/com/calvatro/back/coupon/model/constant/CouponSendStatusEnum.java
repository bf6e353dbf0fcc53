/*
 * Pairs each outcome of sending a coupon to one imported line with an int index and a display
 * text. The static getName turns a stored index back into that text.
 */
package com.calvatro.back.coupon.model.constant;

/**
 * Result of sending a coupon to one line of an imported list (coupon log archive result type).
 */
public enum CouponSendStatusEnum {
    COUPON_LOG_ARCHIVE_RESULT_TYPE_SUCCESS(0, "发券成功"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_PHONE_IS_NULL(1, "手机号为空"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER(2, "用户不符合发券条件"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED(3, "不允许发券"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_NOT_POSITIVE_INTEGER(4, "发券数量不是正整数"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_COUPON_COUNT_OVERLIMIT(5, "发券数量超过限制"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_REPEAT(6, "手机号重复"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_FORMAT_INCONSISTENCY(7, "手机号格式不正确"),
    COUPON_LOG_ARCHIVE_RESULT_TYPE_MERCHANTISOLATION(8, "商家隔离,不能发券");

    private final int index;
    private final String name;

    CouponSendStatusEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * The loop scans all nine constants and returns the first with an equal index. A null index or
     * one outside 0 to 8 returns null instead of throwing. The null check guards the unboxing in
     * the comparison, and index 3 gives the text of COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED.
     */
    public static String getName(Integer index) {
        for (CouponSendStatusEnum e : values()) {
            if (index != null && e.index == index) {
                return e.name;
            }
        }
        return null;
    }
}
