/*
 * Job bean whose two entry points, updatePromotionIndex and executeWithTx, both have empty bodies,
 * so a run performs no work even though a PromotionDAO is injected.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.basics.dao.promotion.PromotionDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionTaskManage")
public class PromotionTaskManageImpl implements PromotionTaskManage, JobTaskExecutor {

    @Autowired
    private PromotionDAO promotionDaoRead2;

    @Override
    public void updatePromotionIndex() {
    }

    @Override
    public void executeWithTx() {

    }
}
