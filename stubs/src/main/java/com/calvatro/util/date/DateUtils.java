// Stand-in for the platform's date helper: formatting with a pattern.
package com.calvatro.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
    private DateUtils() {
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
