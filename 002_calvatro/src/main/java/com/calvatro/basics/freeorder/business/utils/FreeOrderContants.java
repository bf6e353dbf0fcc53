/*
 * Shared Short flag values: yes, no and error markers (1, 0, -1), plus two freight return type
 * codes, 1 and 0.
 */
package com.calvatro.basics.freeorder.business.utils;

public class FreeOrderContants {
    public static final Short SHORT_YES = new Short("1");
    public static final Short SHORT_NO = new Short("0");
    public static final Short SHORT_ERROR = new Short("-1");

    public static final Short FREIGHT_RETURN_TYPE_1 = new Short("1");
    public static final Short FREIGHT_RETURN_TYPE_0 = new Short("0");
}
