// Stand-in for the platform's per-thread system context (company id, user, locale and free keys).
// Values set on the thread win; otherwise a request header of the same meaning is read
// (X-Company-Id, X-User-Id, X-Username, X-Locale, X-Channel-Code for "channelCode", else the key itself);
// otherwise the company id falls back to the setting platform.default-company-id (background threads).
package com.calvatro.architecture.caddy;

import java.util.HashMap;
import java.util.Map;

public final class SystemContext {
    public static final String HEADER_COMPANY_ID = "X-Company-Id";
    public static final String HEADER_USER_ID = "X-User-Id";
    public static final String HEADER_USERNAME = "X-Username";
    public static final String HEADER_LOCALE = "X-Locale";
    public static final String HEADER_CHANNEL_CODE = "X-Channel-Code";

    private static final String COMPANY_ID = "companyId";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String LOCALE = "locale";
    private static final ThreadLocal<Map<String, String>> CONTEXT = ThreadLocal.withInitial(HashMap::new);
    private static volatile Long defaultCompanyId = 2915L;

    private SystemContext() {
    }

    public static Long getCompanyId() {
        String value = CONTEXT.get().get(COMPANY_ID);
        if (value != null) {
            return Long.valueOf(value);
        }
        Long header = RequestHeaders.getLong(HEADER_COMPANY_ID);
        return header != null ? header : defaultCompanyId;
    }

    public static void setCompanyId(Long companyId) {
        put(COMPANY_ID, companyId == null ? null : companyId.toString());
    }

    public static Long getUserId() {
        String value = CONTEXT.get().get(USER_ID);
        return value != null ? Long.valueOf(value) : RequestHeaders.getLong(HEADER_USER_ID);
    }

    public static void setUserId(Long userId) {
        put(USER_ID, userId == null ? null : userId.toString());
    }

    public static String getUserName() {
        String value = CONTEXT.get().get(USER_NAME);
        return value != null ? value : RequestHeaders.get(HEADER_USERNAME);
    }

    public static void setUserName(String userName) {
        put(USER_NAME, userName);
    }

    /** Locale text such as zh_CN, or null. */
    public static String getLocale() {
        String value = CONTEXT.get().get(LOCALE);
        value = value != null ? value : RequestHeaders.get(HEADER_LOCALE);
        return value == null ? null : value.replace('-', '_');
    }

    public static String get(String key) {
        String value = CONTEXT.get().get(key);
        if (value == null && "channelCode".equals(key)) {
            value = RequestHeaders.get(HEADER_CHANNEL_CODE);
        }
        return value != null ? value : RequestHeaders.get(key);
    }

    public static void put(String key, String value) {
        if (value == null) {
            CONTEXT.get().remove(key);
        } else {
            CONTEXT.get().put(key, value);
        }
    }

    public static void clean() {
        CONTEXT.remove();
    }

    public static Long getDefaultCompanyId() {
        return defaultCompanyId;
    }

    static void setDefaultCompanyId(Long companyId) {
        defaultCompanyId = companyId;
    }
}
