/*
 * Scheduled job bean that triggers every effective marketing task of the timing trigger type
 * through MktTaskProcessController. Any exception is caught and logged through OdyExceptionFactory
 * and the logger, so the scheduler does not see a failure.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.mkt.task.business.manage.MktTaskProcessController;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 营销任务触发定时任务
 */
@Service("mktTaskScheduleManage")
public class MktTaskScheduleManageImpl implements JobTaskExecutor {

    private static Logger logger = LoggerFactory.getLogger(MktTaskScheduleManageImpl.class);

    @Resource(name = "mktTaskProcessController")
    private MktTaskProcessController mktTaskProcessController;

    @Override
    public void executeWithTx() {
        try {
            // The trigger type selects the timed tasks, and null is passed as the second argument.
            mktTaskProcessController.processAllEffectiveMktTask(MktTaskDict.TRIGGER_TYPE_TIMING, null);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("定时执行营销任务失败", e);
        }
    }
}
