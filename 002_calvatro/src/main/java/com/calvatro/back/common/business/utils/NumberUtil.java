/*
 * Parses a string into an Integer and, depending on the caller's flag, either lets a parse failure
 * propagate or logs it and returns null.
 */
package com.calvatro.back.common.business.utils;

import com.calvatro.exception.factory.OdyExceptionFactory;

public class NumberUtil {

    /**
     * 将String转为Integer
     * @param str
     * @param withException 转换失败，是否抛出异常
     * @return
     */
    public static Integer integerValueOf(String str, boolean withException) {
        // Null input returns null in both modes, before any parsing is attempted.
        if (str == null) {
            return null;
        } else if (withException) {
            return Integer.valueOf(str);
        } else {
            try {
                return Integer.valueOf(str);
            }catch (Exception e) {
                OdyExceptionFactory.log(e);
            }
            return null;
        }
    }
}
