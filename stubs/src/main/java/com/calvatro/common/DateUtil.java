// Stand-in for the platform's (older) date helper.
package com.calvatro.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /** Now, in the given pattern. */
    public static String getFormatDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Whole hours from start to end, both "yyyy-MM-dd HH:mm:ss" (negative when end is earlier). */
    public static int getDiffHour(String end, String start) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
            long millis = format.parse(end).getTime() - format.parse(start).getTime();
            return (int) (millis / 3_600_000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date not in " + DATE_TIME + ": " + e.getMessage(), e);
        }
    }
}
