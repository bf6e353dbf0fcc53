// Stand-in for the platform's masking helper: hides parts of names and mobile numbers.
package com.calvatro.common.utils.secure.cover;

public final class ShadowUtils {
    private ShadowUtils() {
    }

    /** Keeps the first character: "张三丰" -> "张**". */
    public static String coverName(String name) {
        if (name == null || name.length() <= 1) {
            return name;
        }
        return name.charAt(0) + "*".repeat(name.length() - 1);
    }

    /** Keeps the first 3 and last 4 digits: "13812345678" -> "138****5678". */
    public static String coverMobilePhoneNumber(String mobile) {
        if (mobile == null || mobile.length() < 8) {
            return mobile;
        }
        return mobile.substring(0, 3) + "*".repeat(mobile.length() - 7) + mobile.substring(mobile.length() - 4);
    }
}
