/*
 * Declares write operations on patch groupon detail records, each selected by an order code, an
 * order code with a customer id, an instance id with two statuses, or an instance id with a
 * status.
 */
package com.calvatro.basics.patchgroupon.business.write.manage;

import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;

public interface PatchGrouponDetailWriteManage {
    int updateGrouponDetailStatusWithTx(String orderCode);

    int cancelPatchGrouponDetailByInstanceWithTx(Long patchInstId, Integer sourceStatus, Integer targetStatus);

    int updatePatchGrouponDetailByIdAndStatusWithTx(Long refPatchGrouponInst,Integer status, PatchGrouponDetailPO grouponDetailPO);
    void cancelGrouponOrderStatusWithTx(String orderCode, Long customerId);
}
