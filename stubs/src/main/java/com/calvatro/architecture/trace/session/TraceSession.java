// Stand-in for the platform's trace session: a per-thread trace ticket (random id) for log correlation.
package com.calvatro.architecture.trace.session;

import java.util.UUID;

public final class TraceSession {
    private static final ThreadLocal<String> TICKET = new ThreadLocal<>();

    private TraceSession() {
    }

    public static String begin() {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        TICKET.set(ticket);
        return ticket;
    }

    /** The current thread's ticket; one is started when none is set. */
    public static String getTraceTicket() {
        String ticket = TICKET.get();
        return ticket != null ? ticket : begin();
    }

    public static void remove() {
        TICKET.remove();
    }
}
