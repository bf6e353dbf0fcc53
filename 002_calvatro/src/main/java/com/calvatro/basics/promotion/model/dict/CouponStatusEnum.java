/*
 * Pairs each integer status code with a Chinese display name, readable per constant or looked up
 * by code through the static getName.
 */
package com.calvatro.basics.promotion.model.dict;

/**
 * Status of a coupon row (coupon.status).
 */
public enum CouponStatusEnum {
    STATUS_USE(1, "可使用"),
    STATUS_USED(2, "已使用"),
    STATUS_CANCEL(3, "已作废"),
    STATUS_INVALID(4, "已失效");

    private final Integer status;
    private final String name;

    CouponStatusEnum(Integer status, String name) {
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
     * Scans values() in order and returns the first name whose code equals the argument. Both an
     * unknown code and null yield null; for example, getName(3) returns the STATUS_CANCEL name and
     * getName(5) returns null.
     */
    public static String getName(Integer status) {
        for (CouponStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e.name;
            }
        }
        return null;
    }
}
