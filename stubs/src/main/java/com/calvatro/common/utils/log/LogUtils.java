// Stand-in for the platform's logging helper: hands out SLF4J loggers.
package com.calvatro.common.utils.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private LogUtils() {
    }

    public static Logger getLogger(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }

    public static Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }
}
