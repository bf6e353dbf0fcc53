/*
 * Write-side contract for free-order processing: look up activities from a list-entry DTO, and
 * process one order, reporting the outcome as a boolean.
 */
package com.calvatro.basics.freeorder.business.write.manage;

import com.calvatro.basics.freeorder.model.dto.FreeOrderActivityDTO;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;

import java.util.List;

public interface FreeOrderProcessWriteManage {
    List<FreeOrderActivityDTO> getFreeOrderActivityList(FreeOrderListBaseDTO dto);

    boolean processOrderWithTx(FreeOrderListBaseDTO dto);
}
