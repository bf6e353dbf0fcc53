package com.calvatro.back.coupon.model.constant;

/**
 * Codes of the back office's coupon screens.
 */
public final class BackCouponConstant {
    /**
     * Constants only; never instantiated.
     */
    private BackCouponConstant() {
    }

    /** user scope of a coupon theme: no limit, new users, old users */
    public static final Integer USER_TYPE_LIMIT_NO = 0;
    public static final Integer USER_TYPE_LIMIT_NEW = 1;
    public static final Integer USER_TYPE_LIMIT_OLD = 2;
}
