/*
 * Declares the flash-sale schedule writes: approving a merchant's entry and appending products to
 * an existing promotion, both driven by a PromotionContext.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.PromotionContext;

public interface ActivityScheduleWriteManage {

    /**
     * 秒杀活动商家审核通过逻辑
     * @param context
     */
    void rushing2SecKillWithTx(PromotionContext context);

    /**
     * 秒杀追加商品
     * @param context
     * @param promotionId
     */
    void appendSecKillWithTx(PromotionContext context, Long promotionId);

}
