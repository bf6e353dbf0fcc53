package com.calvatro.basics.coupon.model.dict;

/**
 * Card colours of WeChat card coupons.
 */
public enum WXCardColorConst {
    /**
     * getName returns this string, not Enum.name(), which would give COLOR_010.
     */
    COLOR_010("Color010");

    private final String name;

    WXCardColorConst(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
