/*
 * Keeps the Spring application context in a static field once Spring injects it, so code outside
 * the container can look up beans and their metadata through static methods that delegate to it.
 */
package com.calvatro.back.utils.jobtask.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringUtils implements ApplicationContextAware {

    /**
     * Null until Spring calls setApplicationContext, so every static method needs the context to
     * be initialized first.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext  applicationContext) {
        SpringUtils.applicationContext = applicationContext;
    }

    /**
     *
     * 功能描述:
     * 〈从applicationContext对象中获取Bean〉
     *
     * @param name
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {

        // The cast is unchecked, so a mismatched T fails with ClassCastException at the caller's
        // assignment; an unknown name throws NoSuchBeanDefinitionException.
        return (T) applicationContext.getBean(name);
    }

    /**
     *
     * 功能描述:
     * 〈从applicationContext对象中获取存在的Bean〉
     *
     * @param name
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBeanFromContext(String name) {

        // Performs the same lookup as getBean(String).
        return (T) applicationContext.getBean(name);
    }
    /**
     *
     * 功能描述:
     * 〈从applicationContext对象中获取Bean〉
     *
     * @param clz
     * @return T
     */
    public static <T> T getBean(Class<T> clz) {

        // Throws if no bean or more than one bean of this type exists.
        return (T) applicationContext.getBean(clz);
    }

    /**
     *
     * 功能描述:
     * 〈判断是否存在指定Bean〉
     *
     * @param name
     * @return boolean
     */
    public static boolean containsBean(String name) {

        return applicationContext.containsBean(name);
    }

    public static boolean isSingleton(String name) {

        return applicationContext.isSingleton(name);
    }

    public static Class<?> getType(String name) {

        return applicationContext.getType(name);
    }

    public static String[] getAliases(String name) {

        return applicationContext.getAliases(name);
    }
}
