package com.calvatro.basics.coupon.model.dict;

/**
 * Codes and texts of coupon themes and issued coupons.
 */
public final class CouponConstant {
    /**
     * The codes are boxed Integer and Long, so compare them with equals. == only works for values
     * the Integer cache holds (-128 to 127) and fails for 1070 or 1999.
     */
    private CouponConstant() {
    }

    /** deduction type: goods coupon, freight coupon, health coupon, disease coupon */
    public static final Integer COUPON_DEDUCTION_TYPE_COMMODITY_COUPON = 0;
    public static final Integer COUPON_DEDUCTION_TYPE_FREIGHT_COUPON = 1;
    public static final Integer COUPON_DEDUCTION_TYPE_HEALTHY_COUPON = 2;
    public static final Integer COUPON_DEDUCTION_TYPE_DISEASE_COUPON = 3;

    /** product range: all products, only the listed ones, all but the listed ones */
    public static final Integer PRODUCT_RANGE_ALL = 0;
    /**
     * PRODUCT_RANGE_ALL and PRODUCT_RANGE_PART_IN match CouponThemeProductRangeEnum ALL (0) and
     * ASSIGN (1). That enum has no entry for 2.
     */
    public static final Integer PRODUCT_RANGE_PART_IN = 1;
    public static final Integer PRODUCT_RANGE_PART_NOT = 2;

    /** query status of "my coupons" */
    public static final Integer COUPON_QUERY_STATUS_CANUSE_1 = 1;
    public static final Integer COUPON_QUERY_STATUS_USED_2 = 2;
    public static final Integer COUPON_QUERY_STATUS_EXPIRE_3 = 3;
    public static final Integer COUPON_QUERY_STATUS_SEND_4 = 4;

    /** receive status of a theme for the user: can receive, received, received up to the limit, all gone */
    public static final Integer COUNPON_RECEIVE_STATUS_1 = 1;
    public static final Integer COUNPON_RECEIVE_STATUS_2 = 2;
    public static final Integer COUNPON_RECEIVE_STATUS_3 = 3;
    public static final Integer COUNPON_RECEIVE_STATUS_4 = 4;

    public static final Integer COUPON_PAGE_CONFIG = 1;
    public static final Integer COUPON_GIVE_RULE_RECEPTION_VOUCHERS = 5;
    public static final Integer COUPON_SHARE_TYPE_LOCAL_1 = 1;
    public static final Integer REF_BIND_THEME_NO = 0;
    public static final Integer IS_GROUP_MULTI_SELECT = 1;
    /**
     * Arrays.asList gives a fixed-size list shared by all users. add and remove throw
     * UnsupportedOperationException, and set changes it everywhere.
     */
    public static final java.util.List<Integer> RULE_TYPE_ALL = java.util.Arrays.asList(1, 2);

    /** start date shown or hidden, end date shown or hidden */
    public static final Integer VIEW_STARTEDDATE = 1;
    public static final Integer HIDE_STARTEDDATE = 0;
    public static final Integer VIEW_OVERDATE = 1;
    public static final Integer HIDE_OVERDATE = 0;
    public static final Long DEFAULT_DAY = 3L;

    public static final String NOT_STARTED = "未开始";
    public static final String SOON_EXPIRE_TEXT = "即将过期";
    public static final String ALREADY_EXPIRE_TEXT = "已过期";
    public static final String ALREADY_USED_TEXT = "已使用";

    public static final Integer COUPON_DEFAULT_PAGE_NO = 1;
    /**
     * Two constants hold the same 10. Changing one does not change the other.
     */
    public static final Integer COUPON_DEFAULT_PAGE_SIZE = 10;
    public static final Integer COUPON_PAGE_SIZE_DEFAULT = 10;

    public static final Long STORE_MERCHANT_ALL = -1L;
    public static final Integer SYSTEM_SUCCESS = 0;

    /** keys of the send result counts: not sent, sent, over the individual limit */
    public static final Integer NO_SEND = 0;
    public static final Integer SUCCESS_SEND = 1;
    public static final Integer UPPER_INDIVIDUAL_LIMIT = 2;

    /** order status signed / completed */
    public static final Integer ORDER_STATUS_SIGN = 1070;
    public static final Integer ORDER_STATUS_COMPLETE = 1999;

    /** alipay use rule: by product, by store */
    public static final Integer ALIPAY_RULE_MP = 1;
    public static final Integer ALIPAY_RULE_STORE = 2;
}
