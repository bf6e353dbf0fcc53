/*
 * Scheduled job bean that runs the marketing task compensation step by calling
 * MktTaskProcessController.compensate. Any exception is caught and logged, so the scheduler run
 * itself completes normally.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.mkt.task.business.manage.MktTaskProcessController;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("mktTaskScheduleCompensateManage")
public class MktTaskScheduleCompensateManageImpl implements JobTaskExecutor {

    private static Logger logger = LoggerFactory.getLogger(MktTaskScheduleCompensateManageImpl.class);

    @Resource(name = "mktTaskProcessController")
    private MktTaskProcessController mktTaskProcessController;

    @Override
    public void executeWithTx() {
        try {
            // All compensation logic lives in the controller; this class only adds the error
            // handling.
            mktTaskProcessController.compensate();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("定时执行营销任务补偿失败", e);
        }
    }


}
