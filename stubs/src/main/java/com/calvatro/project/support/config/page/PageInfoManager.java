// Stand-in for the platform's page-info store, read from the settings: "pageinfo.<key>" for plain keys,
// "pageinfo.<module>.<key>" (falling back to "pageinfo.<key>") for a module's keys, and the children of
// a parent key are the settings "pageinfo.<module>.<parentKey>.<childKey>".
package com.calvatro.project.support.config.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.util.value.ValueUtils;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@Component("pageInfoManager")
public class PageInfoManager {
    private static final String PREFIX = "pageinfo.";
    private final Environment environment;

    public PageInfoManager(Environment environment) {
        this.environment = environment;
    }

    public String getStringByKey(String key) {
        return environment.getProperty(PREFIX + key);
    }

    public <T> T getByKey(String key, Class<T> type) {
        return ValueUtils.convert(getStringByKey(key), type);
    }

    /** The module's entry for the key, or null when it is not set. */
    public PageInfo getByKey(String module, String key) {
        String value = environment.getProperty(PREFIX + module + "." + key, environment.getProperty(PREFIX + key));
        return value == null ? null : new PageInfo(key, value);
    }

    public List<PageInfo> listByParentKey(String module, String parentKey) {
        String prefix = PREFIX + module + "." + parentKey + ".";
        List<PageInfo> result = new ArrayList<>();
        for (String name : propertyNames(prefix)) {
            result.add(new PageInfo(name.substring(prefix.length()), environment.getProperty(name)));
        }
        return result;
    }

    /** The key's value, a JSON object of objects, as a map (empty when not set). */
    public Map<String, JSONObject> getMapByKey(String key) {
        Map<String, JSONObject> result = new LinkedHashMap<>();
        String text = getStringByKey(key);
        if (text != null && !text.trim().isEmpty()) {
            JSONObject json = JSON.parseObject(text);
            for (String name : json.keySet()) {
                result.put(name, json.getJSONObject(name));
            }
        }
        return result;
    }

    private TreeSet<String> propertyNames(String prefix) {
        TreeSet<String> names = new TreeSet<>();
        if (environment instanceof ConfigurableEnvironment) {
            for (PropertySource<?> source : ((ConfigurableEnvironment) environment).getPropertySources()) {
                if (source instanceof EnumerablePropertySource) {
                    for (String name : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                        if (name.startsWith(prefix)) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        return names;
    }
}
