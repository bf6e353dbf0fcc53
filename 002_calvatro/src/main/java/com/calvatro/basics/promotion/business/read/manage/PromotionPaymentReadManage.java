/*
 * Declares one query that returns the payment-related promotions for a wrapped input as a single
 * list output DTO.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionPaymentListOutputDTO;

public interface PromotionPaymentReadManage {
    PromotionPaymentListOutputDTO getPromotionPaymentList(CommonInputDTO<PromotionPaymentInputDTO> inputDTO);
}
