/*
 * Holds coupon-service constants: status codes, flags and two millisecond durations. String flags
 * and Integer codes are different types, so Integer.valueOf(1) never equals "1".
 */
package com.calvatro.basics.common.constant;

public class CouponServiceConstant {
    public static final String COUPON_USER_BINDING_STATUS = "1";

    public static final String COUPON_SERVICE_TYPE_DEFAULT = "0";

    public static final String COUNON_THEME_RULE_CONFIG_HAS_LIMIT = "1";

    public static final Integer COUPON_INACTIVE = 0;

    public static final Integer COUPON_CANUSER = 1;

    public static final Integer COUPON_USED = 2;

    public static final Integer COUPON_INVALID = 3;

    public static final Integer COUPON_EXPIRED = 4  ;

    public static final Integer COUPON_SHARE_5 = 5  ;

    public static final Integer COUPON_RECEIVED_6 = 6  ;

    /**
     * Fifteen days in milliseconds: 15*24*60*60 = 1,296,000 as an int, then *1000L gives
     * 1,296,000,000 as a long.
     */
    public static final Long TIME_RULE = 15 * 24 * 60 * 60 * 1000L;

    public static final Integer COMPANY_HAS_PAYTYPE = 0;

    public static final String REMOTE_RESULT_CODE_SUCCESS = "0";

    public static final String REMOTE_REGISTER_CODE_SUCCESS = "20";

    public static final Integer USER_TYPE_LIMIT_NO = 0;

    public static final Integer USER_TYPE_LIMIT_NEW = 1;

    public static final Integer USER_TYPE_LIMIT_OLD = 2;
    /**
     * 180*24*60*60 = 15,552,000 fits an int, but times 1000 it is 15,552,000,000, past the int
     * range, so the trailing 1000L is what keeps the product a long.
     */
    public static final Long TIME_INTERVAL = 180 * 24 * 60 * 60 * 1000L;
}
