package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.po.PromotionPO;

/**
 * Deletes or rolls back the status of a promotion, in a transaction.
 */
public interface PromotionWriteManage {

    /**
     * 删除活动
     * @param currentPromotion
     * @return
     */
    int deletePromotionWithTx(PromotionPO currentPromotion);

    /**
     * 回退活动状态
     * @param promotion
     * @param currentStatus
     */
    void rollbackPromotionStatusWithTx(PromotionPO promotion, Integer currentStatus);
}
