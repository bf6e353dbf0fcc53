/*
 * Static helpers for URL strings. One makes a link without a scheme or leading slash
 * protocol-relative. The other fills ${name} placeholders in a template and drops unfilled query
 * parameters, following the same rules as LinkUtils.getUrl.
 */
package com.calvatro.basics.common.util;

import com.calvatro.basics.utils.Collections3;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class URLUtils {
    public static String ensureUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        if (!url.matches("^(\\w{2,12}:)?/(/)?.*")) {
            return "//".concat( url );
        } else {
            return url;
        }
    }
    public static String transLateUrl(Map<String, String> map, String result) {
        // A null or empty map, or a null template, returns result untouched.
        if(!Collections3.isEmpty(map)&&result!=null){
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> next = (Map.Entry)iterator.next();
                String key = next.getKey();
                String val = next.getValue();
                if ("itemid".equalsIgnoreCase(key)) {
                    key = "mpId";
                }
                if (StringUtils.isNotBlank(val)) {
                    result = result.replace("${"+key+"}", val);
                }
            }
            // Drop query parameters whose placeholders were not filled
            result = result.replaceAll("&\\w+=\\$\\{\\w+\\}", "");
            result = result.replaceAll("\\?\\w+=\\$\\{\\w+\\}", "?");
            result = result.replaceAll("\\?&", "?");
        }
        return result;
    }
}
