package com.calvatro.basics.utils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Copies bean properties by name. Where the types differ the value is converted if it can be
 * (e.g. Integer to Long, number to String); a property that cannot be converted is left alone.
 */
public class BeanMapper {

    /**
     * A null source gives null, not an empty target. targetClass needs a constructor that
     * BeanUtils can call, or instantiateClass throws.
     */
    public static <T> T map(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        copy(source, target);
        return target;
    }

    /**
     * Never returns null. A null element maps to a null entry, so the result keeps the size and
     * order of the source.
     */
    public static <T> List<T> mapList(Collection<?> sourceList, Class<T> targetClass) {
        List<T> list = new ArrayList<>();
        if (sourceList != null) {
            for (Object source : sourceList) {
                list.add(map(source, targetClass));
            }
        }
        return list;
    }

    /** Copies every readable property of source onto the writable property of target with the same name. */
    public static void copy(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(source);
        BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(target);
        for (PropertyDescriptor pd : from.getPropertyDescriptors()) {
            String name = pd.getName();
            // Skips properties without a getter and properties the target cannot set, such as the
            // read-only "class" property.
            if (pd.getReadMethod() == null || !to.isWritableProperty(name)) {
                continue;
            }
            try {
                to.setPropertyValue(name, from.getPropertyValue(name));
            } catch (RuntimeException e) {
                // not convertible: the target keeps its value
            }
        }
    }
}
