package com.calvatro.back.mkt.factory;

import com.calvatro.exception.factory.OdyExceptionFactory;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring sets the static field when this bean is created, so every static lookup needs the context
 * started first.
 */
@Component("springBeanFactory")
public class SpringBeanFactory implements ApplicationContextAware {
    private static BeanFactory beanFactory;

    /**
     * Invoked by the containing {@code BeanFactory} on startup of
     * a managed bean.
     *
     * @param ctx ApplicationContext
     */
    @Override
    public void setApplicationContext(ApplicationContext ctx) {
        beanFactory = ctx;
    }

    /**
     * get Bean by beanName
     */
    public static Object getBean(String name) {
        // Unlike the other lookups, this one lets a missing bean's exception reach the caller.
        return beanFactory.getBean(name);
    }

    /**
     * get Bean by beanName
     */
    public static <T> T getBeanByName(String beanName){
        // Any lookup failure is logged and turned into null, so callers must check the result for
        // null.
        try {
            return (T) beanFactory.getBean(beanName);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return null;
        }
    }

    /**
     * get Bean by beanClass
     */
    public static <T> T getBeanClass(Class<T> beanClass){
        try {
            return (T) beanFactory.getBean(beanClass);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return null;
        }
    }
}
