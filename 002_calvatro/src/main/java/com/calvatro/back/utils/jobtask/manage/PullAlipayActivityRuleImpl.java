/*
 * Job that pulls Alipay activity rules through the store coupon write manager and logs how many
 * milliseconds the call took. It pairs with the activity-pull job, which uses the same manager.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.basics.coupon.business.write.manage.AlipayStoreCouponWriteManager;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class PullAlipayActivityRuleImpl implements JobTaskExecutor {


    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private AlipayStoreCouponWriteManager alipayStoreCouponWriteManager;

    @Override
    public void executeWithTx() {
        logger.info("PullAlipayActivityRuleImpl开始执行拉取支付宝活动规则job");
        long start = System.currentTimeMillis();
        // Rules are fetched and saved inside this call.
        alipayStoreCouponWriteManager.saveAlipayActivityRuleWithTx();
        long end = System.currentTimeMillis();
        // Skipped when the save throws, because the exception propagates to the job runner.
        logger.info("PullAlipayActivityRuleImpl执行拉取支付宝活动规则job结束,耗时{}",(end-start));

    }
}
