/*
 * Scheduled job that hands instance expiry entirely to the shared write manager and wraps the call
 * in start and end job-log lines.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.common.utils.log.LogUtils;
import com.xxl.job.core.log.XxlJobLogger;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 定时任务，处理对应拼团活动下过期的实例
 **/
@Service("promotionPatchGrouponInstanceExpire")
public class PromotionPatchGrouponInstanceExpireManageImpl implements PromotionPatchGrouponInstanceExpireManage, JobTaskExecutor {

    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name="patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;


    @Override
    public void executeWithTx() {
        XxlJobLogger.log("开始执行拼团活动过期...");
        // All selection and status changes happen inside this call. The closing log line is
        // written only if it returns without throwing.
        patchGrouponThemeWriteManage.expirePatchGrouponInstanceWithTx();
        XxlJobLogger.log("执行拼团活动过期结束...");
    }
}
