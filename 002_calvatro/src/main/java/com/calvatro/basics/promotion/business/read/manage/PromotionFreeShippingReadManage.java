/*
 * Declares one read query for free-shipping promotions; its input comes wrapped in InputDTO and
 * the result is a list of output DTOs.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.dto.input.PromotionFreeShippingInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionFreeShippingOutputDTO;
import com.calvatro.soa.InputDTO;

import java.util.List;

public interface PromotionFreeShippingReadManage {
    /**
     * 获得全场包邮和满额包邮的促销
     * @param inputDTO 输入参数
     * @return 促销包邮集合
     */
    List<PromotionFreeShippingOutputDTO> getPromotionFreeShippingOutputList(InputDTO<PromotionFreeShippingInputDTO> inputDTO);
}
