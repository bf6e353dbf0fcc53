package com.calvatro.back.coupon.business.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Date helpers of the coupon screens: parse and format with a pattern, day bounds, day arithmetic.
 */
public final class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PARSE_PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    private DateUtil() {
    }

    /** Parses the text with the pattern; null for blank or unparsable text. */
    public static Date parseDate(String text, String pattern) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            // A new SimpleDateFormat each call, because instances are not thread-safe. It is
            // lenient, so an out-of-range month or day rolls over instead of failing.
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses the text with the usual date and date-time patterns; null for blank or unparsable text. */
    public static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            // Patterns are tried in order and the first that parses wins; strict parsing rejects
            // out-of-range fields instead of rolling them over.
            return DateUtils.parseDateStrictly(text.trim(), PARSE_PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats the date with the pattern; null for a null date. */
    public static String parseDateToString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String getNowTime(String pattern) {
        return parseDateToString(new Date(), pattern);
    }

    public static String getFormatDate(String pattern) {
        return getNowTime(pattern);
    }

    public static Date addDays(Date date, int days) {
        // Commons Lang throws IllegalArgumentException for a null date here, unlike the
        // null-tolerant helpers around it.
        return DateUtils.addDays(date, days);
    }

    public static Date addMinutes(Date date, int minutes) {
        return DateUtils.addMinutes(date, minutes);
    }

    /** 00:00:00.000 of the date's day; null for null. */
    public static Date getStartSecond(Date date) {
        // Truncates in the JVM default time zone.
        return date == null ? null : DateUtils.truncate(date, Calendar.DAY_OF_MONTH);
    }

    /** 23:59:59 of the date's day; null for null. */
    public static Date getLastSecond(Date date) {
        if (date == null) {
            return null;
        }
        // Start of the next day minus one second, with milliseconds at 0: 23:59:59.000, so a time
        // of 23:59:59.500 falls after it.
        return DateUtils.addSeconds(DateUtils.addDays(getStartSecond(date), 1), -1);
    }

    public static Date getTodayStartTime() {
        return getStartSecond(new Date());
    }

    public static Date getTodayEndTime() {
        return getLastSecond(new Date());
    }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && DateUtils.isSameDay(a, b);
    }
}
