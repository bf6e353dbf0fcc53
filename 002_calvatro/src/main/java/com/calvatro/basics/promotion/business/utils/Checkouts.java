/*
 * Static helpers add or subtract two amounts, substituting zero for each missing operand; for
 * example, safeAdd(null, 5.00) returns 5.00 and safeSubtract(null, 2) returns -2.
 */
package com.calvatro.basics.promotion.business.utils;

import java.math.BigDecimal;

/**
 * Null-safe amount arithmetic: a null operand counts as zero.
 */
public final class Checkouts {

    private Checkouts() {
    }

    public static BigDecimal safeAdd(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }

    public static BigDecimal safeSubtract(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).subtract(b == null ? BigDecimal.ZERO : b);
    }

    /**
     * Plain int subtraction, so results outside the int range wrap around, as Integer.MIN_VALUE
     * minus 1 does.
     */
    public static Integer safeSubtract(Integer a, Integer b) {
        return (a == null ? 0 : a) - (b == null ? 0 : b);
    }
}
