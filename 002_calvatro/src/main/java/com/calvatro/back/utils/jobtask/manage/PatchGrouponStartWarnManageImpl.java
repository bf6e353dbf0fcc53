/*
 * Scheduled job that sends groupon activity start reminders by delegating triggerStartWarn to
 * PatchGrouponWriteManage. executeWithTx writes its progress to both the XXL-JOB run log and the
 * application logger, and catches any exception so the job run ends normally.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.xxl.job.core.log.XxlJobLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("patchGrouponStartWarnManage")
public class PatchGrouponStartWarnManageImpl implements PatchGrouponStartWarnManage, JobTaskExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(PatchGrouponStartWarnManageImpl.class);

    @Autowired
    private PatchGrouponWriteManage patchGrouponWriteManage;

    @Override
    public void triggerStartWarn() {
        patchGrouponWriteManage.triggerStartWarn();
    }

    @Override
    public void executeWithTx() {
        // Each stage is logged twice: once to the XXL-JOB run log shown in the scheduler console,
        // and once to the regular slf4j log.
        XxlJobLogger.log("开始执行拼团活动开始提醒job...");
        LOGGER.info("开始执行拼团活动开始提醒job...");
        try {
            triggerStartWarn();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            // The caught exception is recorded by OdyExceptionFactory and the XXL-JOB log, but not
            // by LOGGER.
            XxlJobLogger.log("执行拼团活动开始提醒出现异常：" + e.getMessage(), e);
        }
        // Reached whether or not the reminder call threw, because the exception is caught above.
        LOGGER.info("开始执行拼团活动开始提醒job正常结束");
        XxlJobLogger.log("开始执行拼团活动开始提醒job正常结束");
    }
}
