package com.calvatro.basics.common.model.facade.order.dict;

/**
 * Order dictionary values.
 */
public class OrderDict {
    /** Order item bought as a gift. */
    public static final Integer ORDER_ITEM_BUY_TYPE_4 = 4;
    /** Order item bought at an add-on price. */
    public static final Integer ORDER_ITEM_BUY_TYPE_5 = 5;
}
