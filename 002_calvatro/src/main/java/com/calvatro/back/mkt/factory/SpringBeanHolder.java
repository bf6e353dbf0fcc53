package com.calvatro.back.mkt.factory;

import com.calvatro.exception.factory.OdyExceptionFactory;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code that Spring does not create static access to beans, under the bean name
 * "springBeanHolder" (SpringBeanFactory holds the name "springBeanFactory").
 */
@Component("springBeanHolder")
public class SpringBeanHolder implements ApplicationContextAware {

    private static BeanFactory beanFactory;

    @Override
    public void setApplicationContext(ApplicationContext ctx) {
        // The static field is only set once Spring calls this, so any static lookup made before
        // the context starts throws NullPointerException.
        beanFactory = ctx;
    }

    /**
     * 获取注册名为name的对象
     *
     * @param name
     *            bean注册名
     * @return bean对象
     */
    public static Object getBean(String name) {
        // Throws when no bean has this name, unlike findBean.
        return beanFactory.getBean(name);
    }

    /**
     * 获取beanName为 requiredType的对象，如果不存在，返回null
     */
    public static <T> T findBean(String beanName) {
        T t = null;
        try {
            // The cast is unchecked, so a bean of the wrong type only fails later, where the
            // result is used.
            t = (T) beanFactory.getBean(beanName);
        } catch (Exception e) {
            // Any lookup failure is logged and turned into a null return; callers have to check
            // for null.
            OdyExceptionFactory.log(e);
        }
        return t;
    }

    /**
     * 获取类型为requiredType的对象，如果不存在，返回null
     *
     */
    public static <T> T findBeanByType(Class<T> beanClass) {
        T t = null;
        try {
            // More than one bean of this type also counts as a failure and yields null.
            t = (T) beanFactory.getBean(beanClass);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }
        return t;
    }

}
