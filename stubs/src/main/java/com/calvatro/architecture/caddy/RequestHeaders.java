// Helper of the platform stand-ins (no platform counterpart): reads the current HTTP request's headers
// through Spring's RequestContextHolder; null outside a request.
package com.calvatro.architecture.caddy;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.List;

public final class RequestHeaders {
    private RequestHeaders() {
    }

    public static HttpServletRequest request() {
        RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
        return attrs instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attrs).getRequest() : null;
    }

    /** The header's trimmed value, or null without a request or a non-blank header. */
    public static String get(String name) {
        HttpServletRequest request = request();
        String value = request == null ? null : request.getHeader(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public static Long getLong(String name) {
        String value = get(name);
        return value == null ? null : Long.valueOf(value);
    }

    /** A comma separated header as a list (empty when absent). */
    public static List<String> getList(String name) {
        List<String> list = new ArrayList<>();
        String value = get(name);
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }
}
