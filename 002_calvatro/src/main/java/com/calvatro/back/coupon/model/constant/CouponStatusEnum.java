/*
 * Maps each back-office coupon status index, 0 to 5, to its display text.
 */
package com.calvatro.back.coupon.model.constant;

/**
 * Status of an issued coupon as the back office shows it.
 */
public enum CouponStatusEnum {
    AWAITING_BINDING(0, "待绑定"),
    BINDING(1, "已绑定"),
    USED(2, "已使用"),
    CANCELED(3, "已作废"),
    INVALID(4, "已失效"),
    EXPIRED(5, "已过期");

    private final int index;
    private final String name;

    CouponStatusEnum(int index, String name) {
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
     * A null index, or one outside 0 to 5, returns null; 5 gives the EXPIRED text. Indexes 1, 2, 4
     * and 5 equal the status numbers used in AlipayActivityConstant.CouponStatusEnum.
     */
    public static String getName(Integer index) {
        for (CouponStatusEnum e : values()) {
            if (index != null && e.index == index) {
                return e.name;
            }
        }
        return null;
    }
}
