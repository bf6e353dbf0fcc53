package com.calvatro.basics.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique ids made in the JVM: milliseconds at start times 1000, counted up two per id, so ids of a
 * later start stay above those already stored (as long as fewer than 500 ids a millisecond are
 * taken on average). The ids are even; AUTO_INCREMENT hands out odd ones (spring.datasource.hikari.connection-init-sql).
 */
public class SEQUtil {
    /**
     * The start is a multiple of 1000 and the step is 2, so every id is even. For example, a start
     * at 1,000 ms gives 1,000,000, and the first id is 1,000,002.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);

    public static Long getUUID() {
        // addAndGet is atomic, so two threads in one JVM never get the same id.
        return SEQ.addAndGet(2);
    }

    /** The same sequence for every name. */
    public static Long getUUID(String seqName) {
        return getUUID();
    }
}
