// Stand-in for the platform's string helper (blank checks as commons-lang3).
package com.calvatro.common.utils.string;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return StringUtils.isNotBlank(text);
    }
}
