/*
 * Copies JavaBean properties from one object to another by reflection, matching them by name. For
 * each writable property of the destination, copyProperties finds a readable property with the
 * same name on the source, reads it and writes it. A CopyPropertiesConfig can skip named
 * properties or null values. Introspection results are cached per class in two shared concurrent
 * maps, so later copies reuse the descriptor arrays and name maps instead of introspecting again.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BeanUtils
{
    /**
     * Preset config that leaves a destination property unchanged when the source value is null.
     */
    public static final CopyPropertiesConfig COPY_IGNORE_NULL;

    static class DefaultCopyPropertiesConfig extends CopyPropertiesConfig
    {
    }

    /**
     * Per-class map from property name to descriptor, built from propertyDescriptorsCache on the
     * first name lookup for that class.
     */
    static final ConcurrentMap<Class<?>, Map<String, PropertyDescriptor>> descriptorMapCache = new ConcurrentHashMap<>();
    static final ConcurrentMap<Class<?>, PropertyDescriptor[]> propertyDescriptorsCache = new ConcurrentHashMap<>();
    /**
     * Used by the two-argument copyProperties: nothing is ignored and null values are copied.
     */
    static final CopyPropertiesConfig defaultConfig;

    public static void copyProperties(Object src, Object dest) {
        copyProperties(src, dest, defaultConfig);
    }

    public static void copyProperties(Object src, Object dest, CopyPropertiesConfig config) {
        if (src == null) {
            throw OdyExceptionFactory.businessException("050054", new Object[0]);
        }
        if (dest == null) {
            throw OdyExceptionFactory.businessException("050055", new Object[0]);
        }

        // The destination's properties drive the loop, so source properties with no writable
        // counterpart are never read.
        PropertyDescriptor[] propertyDescriptors = getPropertyDescriptors(dest.getClass());
        Class<?> srcClass = src.getClass();
        for (PropertyDescriptor destPropertyDescriptor : propertyDescriptors) {
            if (destPropertyDescriptor.getWriteMethod() == null)
                continue;
            String destProName = destPropertyDescriptor.getName();
            if (config.getIgnoreProperties() != null) {
                boolean ignore = false;
                // A property is skipped only when its name exactly equals an entry, compared
                // case-sensitively.
                String[] arrayOfString = config.getIgnoreProperties(); for (String igProName : arrayOfString) if (destProName.equals(igProName)) {
                        ignore = true;
                        break;
                    }
                if (ignore)
                    continue;
            }

            PropertyDescriptor srcPropertyDescriptor = getPropertyDescriptor(srcClass, destProName);
            // Matching is by name only; properties missing on the source, or present there without
            // a getter, are left untouched.
            if (srcPropertyDescriptor == null)
                continue;
            if (srcPropertyDescriptor.getReadMethod() == null)
                continue;
            try
            {
                Method readMethod = srcPropertyDescriptor.getReadMethod();
                readMethod.setAccessible(true);
                Object srcValue = readMethod.invoke(src, new Object[0]);
                // With COPY_IGNORE_NULL, a null getter result leaves the destination value as it
                // was; with defaultConfig the setter receives null.
                if ((srcValue == null) && (config.isIgnoreNull()))
                    continue;
                Method writeMethod = destPropertyDescriptor.getWriteMethod();
                writeMethod.setAccessible(true);
                writeMethod.invoke(dest, new Object[] { srcValue });
            } catch (IllegalAccessException|InvocationTargetException e) {
                OdyExceptionFactory.log(e);
            }
        }
    }

    private static PropertyDescriptor getPropertyDescriptor(Class<?> clazz, String property) {
        Map<String, PropertyDescriptor> descriptorMap = descriptorMapCache.get(clazz);
        // Built lazily; two threads doing a first lookup together may each build an equal map, and
        // the last put is kept.
        if (descriptorMap == null) {
            descriptorMap = new HashMap<>();
            for (PropertyDescriptor descriptor : getPropertyDescriptors(clazz)) {
                descriptorMap.put(descriptor.getName(), descriptor);
            }
            descriptorMapCache.put(clazz, descriptorMap);
        }
        return descriptorMap.get(property);
    }

    private static PropertyDescriptor[] getPropertyDescriptors(Class<?> clazz) {
        PropertyDescriptor[] propertyDescriptors = propertyDescriptorsCache.get(clazz);
        if (propertyDescriptors == null) {
            BeanInfo info = null;
            try {
                info = Introspector.getBeanInfo(clazz);
            } catch (IntrospectionException e) {
                OdyExceptionFactory.log(e);
            }
            // Introspector.getBeanInfo includes inherited properties and the read-only "class"
            // property, which copyProperties skips because it has no setter.
            propertyDescriptors = info.getPropertyDescriptors();
            propertyDescriptorsCache.put(clazz, propertyDescriptors);
        }
        return propertyDescriptors;
    }

    /**
     * Runs once at class load, so both preset configs exist before any copy.
     */
    static
    {
        defaultConfig = new DefaultCopyPropertiesConfig();

        COPY_IGNORE_NULL = new DefaultCopyPropertiesConfig();
        COPY_IGNORE_NULL.setIgnoreNull(true);
    }

    /**
     * Mutable options for copyProperties; by default no names are ignored and null values are
     * copied.
     */
    public static class CopyPropertiesConfig
    {
        private String[] ignoreProperties;
        private boolean ignoreNull;

        public String[] getIgnoreProperties() {
            return this.ignoreProperties;
        }

        public boolean isIgnoreNull() {
            return this.ignoreNull;
        }

        public void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }

        public void setIgnoreProperties(String[] ignoreProperties) {
            this.ignoreProperties = ignoreProperties;
        }
    }
}
