package com.calvatro.back.utils.jobtask;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;
import com.xxl.job.core.glue.GlueFactory;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotationUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The xxl-job executor of this program (started by its afterPropertiesSet): it registers every @JobHandler bean (such as
 * promotionXxlJobHandler) under its name and opens the executor port that a job admin triggers
 * runs through. Without admin addresses the executor registers with no admin; a handler is then
 * run by name with XxlJobExecutor.loadJobHandler(name).execute(param). The handler registry of
 * xxl-job is one per JVM: a later context of the program in the same JVM (tests) registers its
 * handlers in place of an earlier one's, where the stock executor would refuse to start.
 */
@Configuration
public class JobExecutorConfiguration {

    /**
     * Every setting has a default, so the executor also starts with no xxl.job properties set. The
     * log path defaults to a folder under java.io.tmpdir.
     */
    @Bean
    public XxlJobSpringExecutor xxlJobExecutor(
            @Value("${xxl.job.admin.addresses:}") String adminAddresses,
            @Value("${xxl.job.executor.appname:back-promotion}") String appName,
            @Value("${xxl.job.executor.ip:}") String ip,
            @Value("${xxl.job.executor.port:0}") int port,
            @Value("${xxl.job.accessToken:}") String accessToken,
            @Value("${xxl.job.executor.logpath:${java.io.tmpdir}/xxl-job/jobhandler}") String logPath,
            @Value("${xxl.job.executor.logretentiondays:7}") int logRetentionDays) {
        // The override registers handlers from this context's own beans before starting.
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor() {
            @Override
            public void afterPropertiesSet() throws Exception {
                getApplicationContext().getBeansWithAnnotation(JobHandler.class).values().forEach(bean -> {
                    // Only beans that are IJobHandler get registered; other @JobHandler beans are
                    // skipped.
                    if (bean instanceof IJobHandler) {
                        // The annotation is looked up on the target class, because a proxied
                        // bean's own class may not carry it.
                        JobHandler name = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), JobHandler.class);
                        registJobHandler(name.value(), (IJobHandler) bean);
                    }
                });
                GlueFactory.refreshInstance(1);
                // Starts only after every handler is registered, so no trigger finds its handler
                // missing.
                start();
            }
        };
        executor.setAdminAddresses(adminAddresses);
        executor.setAppName(appName);
        executor.setIp(ip);
        executor.setPort(port);
        executor.setAccessToken(accessToken);
        executor.setLogPath(logPath);
        executor.setLogRetentionDays(logRetentionDays);
        return executor;
    }
}
