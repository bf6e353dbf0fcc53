// Stand-in for the platform's code (dictionary) manager. The codes of a category come from the settings
// "code.<category>.<code>=<name>" (a locale's own names from "code.<locale>.<category>.<code>"), are
// cached per category and locale, and clearCache drops a category's cached entry so it is read again.
// getPool() names the configuration pool (setting platform.config-pool).
package com.calvatro.project.support.config.code;

import com.calvatro.architecture.caddy.SystemContext;
import org.apache.commons.lang3.LocaleUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class ConfigManager {
    private final ConfigurableEnvironment environment;
    private final String pool;
    private final Map<String, Map<String, Object>> cache = new ConcurrentHashMap<>();

    public ConfigManager(ConfigurableEnvironment environment, @Value("${platform.config-pool:promotion}") String pool) {
        this.environment = environment;
        this.pool = pool;
    }

    public String getPool() {
        return pool;
    }

    /** The category's codes (code to name, ordered by code) in the current locale. */
    public Map<String, Object> select(String category) {
        String locale = SystemContext.getLocale();
        return select(category, locale == null || locale.trim().isEmpty() ? Locale.SIMPLIFIED_CHINESE
                : LocaleUtils.toLocale(locale.trim()));
    }

    public Map<String, Object> select(String category, Locale locale) {
        return cache.computeIfAbsent(key(category, locale), k -> load(category, locale));
    }

    public void clearCache(String category, Locale locale) {
        cache.remove(key(category, locale));
    }

    private static String key(String category, Locale locale) {
        return category + "|" + locale;
    }

    private Map<String, Object> load(String category, Locale locale) {
        Map<String, Object> codes = new TreeMap<>();
        collect("code." + category + ".", codes);
        collect("code." + locale + "." + category + ".", codes);
        return codes;
    }

    private void collect(String prefix, Map<String, Object> codes) {
        for (PropertySource<?> source : environment.getPropertySources()) {
            if (source instanceof EnumerablePropertySource) {
                for (String name : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                    if (name.startsWith(prefix) && name.length() > prefix.length()) {
                        codes.put(name.substring(prefix.length()), environment.getProperty(name));
                    }
                }
            }
        }
    }
}
