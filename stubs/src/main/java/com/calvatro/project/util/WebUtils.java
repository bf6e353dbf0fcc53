// Stand-in for the platform's web helper: a request's parameters as a map (one value as a String,
// several as a String[]).
package com.calvatro.project.util;

import javax.servlet.http.HttpServletRequest;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebUtils {
    private WebUtils() {
    }

    public static Map<String, Object> getParameterMap(HttpServletRequest request) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            String[] values = entry.getValue();
            result.put(entry.getKey(), values != null && values.length == 1 ? values[0] : values);
        }
        return result;
    }
}
