// Stand-in for the platform's query helper: detects characters that are special in SQL LIKE patterns or
// markup (% _ \ ' " < > ; `).
package com.calvatro.db.query;

import java.util.regex.Pattern;

public final class QueryHelper {
    private static final Pattern SPECIAL = Pattern.compile("[%_\\\\'\"<>;`]");

    private QueryHelper() {
    }

    public static boolean hasSpecialChar(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }
}
