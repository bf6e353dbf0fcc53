// Stand-in for the platform's sequence client (com.calvatro.architecture.oseq.client.SEQUtil): unique, increasing
// Long ids made in this JVM from the clock (milliseconds, shifted) and a counter, so they also stay above the ids
// given out before a restart. The ids are even; AUTO_INCREMENT hands out odd ones (spring.datasource.hikari.connection-init-sql).
package com.calvatro.architecture.oseq.client;

import java.util.concurrent.atomic.AtomicLong;

public final class SEQUtil {

    private static final AtomicLong LAST = new AtomicLong();

    private SEQUtil() {
    }

    public static Long getUUID() {
        long now = System.currentTimeMillis() << 12;
        return LAST.updateAndGet(last -> Math.max(last + 2, now));
    }

    /** The sequence name does not matter here: all names share one id space. */
    public static Long getUUID(String name) {
        return getUUID();
    }
}
