// Stand-in for the platform's named thread pools: one java.util.concurrent pool a name, made on first
// use and shared after (threads named after the pool).
package com.calvatro.application.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutor extends java.util.concurrent.ThreadPoolExecutor {
    private static final Map<String, ThreadPoolExecutor> POOLS = new ConcurrentHashMap<>();

    private ThreadPoolExecutor(String name, int coreSize, int maxSize, int queueSize, int keepAliveSeconds) {
        super(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<>(queueSize),
                threads(name), new CallerRunsPolicy());
    }

    /** The pool of this name (core/max threads, queue length, idle seconds used when it is made). */
    public static ThreadPoolExecutor newThreadPool(String name, int coreSize, int maxSize, int queueSize,
                                                   int keepAliveSeconds) {
        return POOLS.computeIfAbsent(name,
                n -> new ThreadPoolExecutor(n, coreSize, maxSize, queueSize, keepAliveSeconds));
    }

    private static ThreadFactory threads(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
