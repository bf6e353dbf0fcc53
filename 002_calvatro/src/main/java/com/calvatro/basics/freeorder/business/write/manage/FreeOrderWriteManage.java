/*
 * Single write operation on a free-order record, driven by a list-entry DTO and returning nothing.
 */
package com.calvatro.basics.freeorder.business.write.manage;

import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;

public interface FreeOrderWriteManage {
    /**
     * 变更免单记录状态为退款成功
     */
    void freeOrderRefundSuccessWithTx(FreeOrderListBaseDTO dto);
}
