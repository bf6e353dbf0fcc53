// Stand-in for the platform's object checks: a null object or a null/blank named property raises a
// VisibleException.
package com.calvatro.project.util;

import com.calvatro.project.exception.VisibleException;
import org.springframework.beans.BeanWrapperImpl;

public final class ValidUtils {
    private ValidUtils() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new VisibleException("参数不能为空");
        }
    }

    public static void fieldNotNull(Object bean, String... fields) {
        notNull(bean);
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        for (String field : fields) {
            Object value = wrapper.getPropertyValue(field);
            if (value == null || value instanceof CharSequence && value.toString().trim().isEmpty()) {
                throw new VisibleException("{}不能为空", field);
            }
        }
    }
}
