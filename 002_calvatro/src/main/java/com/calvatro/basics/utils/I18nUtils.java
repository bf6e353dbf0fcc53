package com.calvatro.basics.utils;

import com.alibaba.fastjson.JSON;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Messages by key from the bundle i18n/messages (shipped with the main code). A key the bundle does
 * not hold comes back as itself, so literal text passes through unchanged. The language is the one
 * the request asks for (Accept-Language); without one it is Chinese.
 */
public final class I18nUtils {
    private static final ResourceBundleMessageSource MESSAGES = new ResourceBundleMessageSource();

    static {
        MESSAGES.setBasename("i18n/messages");
        MESSAGES.setDefaultEncoding("UTF-8");
        // Without this, a missing locale bundle would fall back to the JVM's locale before the
        // base file, so answers would vary with the server's settings.
        MESSAGES.setFallbackToSystemLocale(false);
    }

    private I18nUtils() {
    }

    public static Locale getLocale() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            // The resolved locale is used only when the request carries the header. Outside a
            // request, or without the header, the answer is Chinese.
            if (StringUtils.isNotBlank(request.getHeader("Accept-Language"))) {
                return LocaleContextHolder.getLocale();
            }
        }
        return Locale.SIMPLIFIED_CHINESE;
    }

    public static String getI18n(String key) {
        return getI18n(key, key);
    }

    /** The message for the key, or defaultMessage where the bundle holds none. */
    public static String getI18n(String key, String defaultMessage) {
        if (key == null) {
            return defaultMessage;
        }
        // Passing a default keeps getMessage from throwing on an unknown key.
        return MESSAGES.getMessage(key, null, defaultMessage, getLocale());
    }

    /** Text of the first language, or of the second language where the request asks for another language than Chinese and one is set. */
    public static String getBilingualismDesc(String desc, String descLan2) {
        // Only languages are compared, so every Chinese variant, whatever its country, gets desc.
        if (StringUtils.isNotBlank(descLan2) && !Locale.CHINESE.getLanguage().equals(getLocale().getLanguage())) {
            return descLan2;
        }
        return desc;
    }

    /** A stored value taken as a message key; other types than String are read from the message as JSON. */
    @SuppressWarnings("unchecked")
    public static <T> T convertI18n(String value, Class<T> type) {
        if (value == null) {
            return null;
        }
        String text = getI18n(value);
        if (type == String.class) {
            return (T) text;
        }
        // Parse errors are thrown to the caller. A key without a message is parsed as JSON itself.
        return JSON.parseObject(text, type);
    }
}
