/*
 * Contract for saving and cancelling a promotion's invite-gift associations: each call takes its
 * input wrapped in an InputDTO and reports the outcome as a boolean.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.input.so.PromotionSOCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSOInputDTO;
import com.calvatro.soa.InputDTO;

public interface PromotionSOWriteManage {

    /**
     * 保存邀请有禮关联关系
     * @param inputDTO
     * @return
     */
    boolean savePromotionSoWithTx(InputDTO<PromotionSOInputDTO> inputDTO);

    /**
     * 取消邀请有礼关联关系
     * @param inputDto
     * @return
     */
    boolean cancelPromotionSoWithTx(InputDTO<PromotionSOCancelInputDto> inputDto);
}
