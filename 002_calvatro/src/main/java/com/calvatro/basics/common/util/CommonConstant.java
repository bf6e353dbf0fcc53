/*
 * Shared flag constants: integers 1 and 0 for true and false, and strings "1" and "0" for
 * page-config yes and no.
 */
package com.calvatro.basics.common.util;

public class CommonConstant {

    public static final Integer INTEGER_TRUE = 1;

    public static final Integer INTEGER_FALSE = 0;
    // false = "0", true = "1"
    public static final String PAGE_CONFIG_COMMON_NO = "0", PAGE_CONFIG_COMMON_YES = "1";
}
