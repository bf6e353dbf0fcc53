// Stand-in for the platform's text helper: mobile number check and the XSS filter of bound request
// values (angle brackets escaped, "javascript:" removed).
package com.calvatro.global.utils.text;

import java.util.regex.Pattern;

public final class TextUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SCRIPT_SCHEME = Pattern.compile("(?i)javascript\\s*:");

    private TextUtils() {
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static String filterXssText(String text) {
        if (text == null) {
            return null;
        }
        String value = text.replace("<", "&lt;").replace(">", "&gt;");
        return SCRIPT_SCHEME.matcher(value).replaceAll("");
    }
}
