/*
 * Guards that throw the business exception built from the given code: notNull does so when the
 * object is null, isTrue when the condition is false.
 */
package com.calvatro.back.utils;

import com.calvatro.exception.factory.OdyExceptionFactory;

public class AssertUtil {

    public static void notNull(Object obj, String code) {
        if (obj == null) {
            throw OdyExceptionFactory.businessException(code);
        }
    }

    public static void isTrue(boolean condition, String code) {
        if (!condition) {
            throw OdyExceptionFactory.businessException(code);
        }
    }
}
