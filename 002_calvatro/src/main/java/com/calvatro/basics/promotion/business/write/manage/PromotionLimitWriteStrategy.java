/*
 * Contract for adjusting promotion quantity limits: deducting them for a list of sales inputs,
 * returning them for a list of cancellations, and deducting them for a list of gift inputs.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.input.so.PromotionGiftInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesInputDto;

import java.util.List;

public interface PromotionLimitWriteStrategy {
    /**
     * 扣减活动限量
     * @param promotionSalesList
     */
    int syncPromotionLimitsWithTx(List<PromotionSalesInputDto> promotionSalesList);

    /**
     * 返还活动限量
     * @param promotionSalesCancelList
     */
    void reversePromotionLimitsWithTx(List<PromotionSalesCancelInputDto> promotionSalesCancelList);

    /**
     * Gift counterpart of the sales deduction above; unlike it, this returns no affected count.
     */
    void syncPromotionGiftLimitsWithTx(List<PromotionGiftInputDto> giftInputList);
}
