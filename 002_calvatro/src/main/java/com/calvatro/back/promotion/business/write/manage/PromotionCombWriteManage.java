/*
 * Declares the combination-purchase writes: handling approval and appending products. Both calls
 * take the whole promotion context instead of separate identifiers.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.PromotionContext;

public interface PromotionCombWriteManage {
    /**
     * 组合购活动审核通过逻辑
     *
     * @param promotionContext
     */
    void handlePromotionPassWithTx(PromotionContext promotionContext);

    /**
     * 追加商品组合活动
     *
     * @param promotionContext
     */
    void appendPromotionMpWithTx(PromotionContext promotionContext);
}
