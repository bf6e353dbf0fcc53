// Stand-in for the platform's value helper: type conversion (Spring's conversion service) and null defaults.
package com.calvatro.util.value;

import org.springframework.core.convert.support.DefaultConversionService;

public final class ValueUtils {
    private static final DefaultConversionService CONVERSION = new DefaultConversionService();

    private ValueUtils() {
    }

    /** The value converted to the type (null stays null; "12" to Long, 12 to String, ...). */
    public static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof String && ((String) value).trim().isEmpty() && type != String.class) {
            return null;
        }
        return CONVERSION.convert(value instanceof String && type != String.class ? ((String) value).trim() : value, type);
    }

    public static <T> T ifNull(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
