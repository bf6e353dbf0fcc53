// Stand-in for the platform's bean helper: copies a list of beans into new instances of another class
// (properties of the same name, through Spring's BeanUtils).
package com.calvatro.util;

import java.util.ArrayList;
import java.util.List;

public final class BeanUtils {
    private BeanUtils() {
    }

    public static <T> List<T> copyList(List<?> sources, Class<T> type) {
        if (sources == null) {
            return null;
        }
        List<T> result = new ArrayList<>(sources.size());
        for (Object source : sources) {
            if (source == null) {
                result.add(null);
                continue;
            }
            T target = org.springframework.beans.BeanUtils.instantiateClass(type);
            org.springframework.beans.BeanUtils.copyProperties(source, target);
            result.add(target);
        }
        return result;
    }
}
