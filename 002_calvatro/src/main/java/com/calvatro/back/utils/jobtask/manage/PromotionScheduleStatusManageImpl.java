/*
 * Service bean with an empty checkAndChangeStatus. Unlike its neighbours it does not implement
 * JobTaskExecutor, so it offers no executeWithTx entry point.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionScheduleStatusManage")
public class PromotionScheduleStatusManageImpl implements PromotionScheduleStatusManage {
    Logger logger = LogUtils.getLogger(this.getClass());

    @Autowired
    private PromotionWriteManage promotionWriteManage;

    @Override
    public void checkAndChangeStatus() {
    }
}
