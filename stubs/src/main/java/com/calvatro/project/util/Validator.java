// Stand-in for the platform's string checks: a failed check raises a VisibleException.
package com.calvatro.project.util;

import com.calvatro.project.exception.VisibleException;

public final class Validator {
    private Validator() {
    }

    public static void stringNotBlank(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new VisibleException("参数不能为空");
        }
    }

    public static void stringMaxLength(int maxLength, String value) {
        if (value != null && value.length() > maxLength) {
            throw new VisibleException("长度不能超过{}个字符", maxLength);
        }
    }
}
