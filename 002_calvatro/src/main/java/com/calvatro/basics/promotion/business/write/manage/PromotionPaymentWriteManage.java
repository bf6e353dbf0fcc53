/*
 * Contract for computing payment promotion amounts: it takes the payment input wrapped in a
 * CommonInputDTO and returns the calculated result as a PromotionPaymentOutputDTO.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionPaymentOutputDTO;

public interface PromotionPaymentWriteManage {

    /**
     * 计算支付优惠信息
     * @param commonInputDTO
     * @return
     */
    PromotionPaymentOutputDTO calculatePaymentPromotionAmountWithTx(CommonInputDTO<PromotionPaymentInputDTO> commonInputDTO);
}
