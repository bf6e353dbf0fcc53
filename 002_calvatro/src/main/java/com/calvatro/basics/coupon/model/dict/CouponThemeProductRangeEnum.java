package com.calvatro.basics.coupon.model.dict;

/**
 * Product range of a coupon theme: all products or assigned ones.
 */
public enum CouponThemeProductRangeEnum {
    /**
     * The values match CouponConstant PRODUCT_RANGE_ALL and PRODUCT_RANGE_PART_IN. The value 2 has
     * no entry here.
     */
    ALL(0), ASSIGN(1);

    private final Integer value;

    CouponThemeProductRangeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
