package com.calvatro.basics.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique ids made in the JVM: milliseconds at start times 1000, counted up one per id, so ids of a
 * later start stay above those already stored (as long as fewer than 1000 ids a millisecond are
 * taken on average).
 */
public class SEQUtil {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);

    public static Long getUUID() {
        return SEQ.incrementAndGet();
    }

    /** The same sequence for every name. */
    public static Long getUUID(String seqName) {
        return getUUID();
    }
}
