/*
 * Runs a public no-argument method of a Spring bean chosen by the job parameter, written as
 * bean=<name>&method=<name>. canExecute parses the parameter, fetches the bean from the
 * application context and caches the bean and its Method under the whole parameter string.
 * doExecuteOnCompanyId reads both back and invokes the method, ignoring the company and sharding
 * arguments. The context must be injected before canExecute runs, and destroy empties both caches.
 */
package com.calvatro.back.utils.jobtask;

import com.google.common.collect.Maps;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.saas.job.XxlJobHandler;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@JobHandler(value = "promotionXxlJobHandler")
@Component
public class PromotionXxlJobHandler extends XxlJobHandler<String> implements ApplicationContextAware {
    /**
     * Both caches use the raw parameter string as key, so the same bean and method written in
     * another order are cached separately.
     */
    private Map<String, Object> beanMap = Maps.newHashMap();
    private Map<Object, Method> beanMethodMap = Maps.newHashMap();
    private ApplicationContext applicationContext;

    protected ReturnT<String> canExecute(String param) {
        Object bean = beanMap.get(param);
        if (bean == null) {
            Map<String, String> paramMap = this.doParseParam(param);
            String beanName = paramMap.get("bean");
            String methodName = paramMap.get("method");
            // Nothing is cached on this path, so the same parameter is parsed again on every call.
            if (beanName == null || methodName == null) {
                return new ReturnT<>(FAIL.getCode(), "Execute param bean or method is required");
            }
            bean = applicationContext.getBean(beanName);
            Method method = null;
            try {
                // getMethod finds only public methods with no parameters, inherited ones included.
                method = bean.getClass().getMethod(methodName);
            } catch (NoSuchMethodException e) {
                OdyExceptionFactory.log(e);
            }
            beanMap.put(param, bean);
            beanMethodMap.put(param, method);
        }
        return null;
    }

    @Override
    protected void doExecuteOnCompanyId(Long companyId, String param, int modTotal, int modIndex) {
        Object bean = beanMap.get(param);
        Method method = beanMethodMap.get(param);
        try {
            method.invoke(bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            OdyExceptionFactory.log(e);
        }
    }

    @Override
    protected String parseParam(String param) {
        return param;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }
        beanMap.clear();
        beanMethodMap.clear();
    }

    protected Map<String, String> doParseParam(String param) {
        if (StringUtils.isEmpty(param)) {
            return Collections.emptyMap();
        }

        Map<String, String> map = Maps.newHashMap();
        // Example: "bean=a&method=run" yields {bean=a, method=run}. A repeated key overwrites the
        // earlier one, and any text after a second '=' in a term is dropped.
        String[] terms = param.split("&");
        for (String term : terms) {
            String[] kv = term.split("=");
            map.put(kv[0], kv[1]);
        }
        return map;
    }
}
