package com.calvatro.back.utils.jobtask;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Does the job admin's part when asked at start: with --job.trigger=<handler name> (and
 * --job.param=<param>, e.g. bean=mktTaskScheduleManage&method=executeWithTx) the registered
 * xxl-job handler of that name runs once with the param, and its result (or its failure) is logged.
 */
@Component
public class JobTriggerRunner implements ApplicationRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger(JobTriggerRunner.class);

    @Value("${job.trigger:}")
    private String handlerName;

    @Value("${job.param:}")
    private String param;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Without --job.trigger this is a normal start, and nothing runs.
        if (StringUtils.isBlank(handlerName)) {
            return;
        }
        IJobHandler handler = XxlJobExecutor.loadJobHandler(handlerName);
        // An unknown name is only logged, and start-up goes on.
        if (handler == null) {
            LOGGER.warn("no job handler named {}", handlerName);
            return;
        }
        try {
            // The param is passed as given; it is empty when --job.param is absent.
            ReturnT<String> result = handler.execute(param);
            LOGGER.info("job {} with param {} finished: code {} {}", handlerName, param, result.getCode(), result.getMsg());
        } catch (Exception e) {
            LOGGER.error("job {} with param {} failed", handlerName, param, e);
        }
    }
}
