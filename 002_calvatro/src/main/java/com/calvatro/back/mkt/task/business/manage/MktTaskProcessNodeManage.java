/*
 * Declares save-or-update and delete of Mkt task process nodes, both taking the same input object,
 * plus a read by task id that wraps grouped nodes in a ProcessNodeOutputVo.
 */
package com.calvatro.back.mkt.task.business.manage;

import com.calvatro.basics.task.vo.MktTaskProcessNodeInputVo;
import com.calvatro.basics.task.vo.output.MktTaskProcessNodeGroupVo;
import com.calvatro.basics.task.vo.output.ProcessNodeOutputVo;

public interface MktTaskProcessNodeManage {
    void saveOrUpdateMktTaskProcessNodeWithTx(MktTaskProcessNodeInputVo mktTastNodeInputVo);

    ProcessNodeOutputVo<MktTaskProcessNodeGroupVo> mktTaskProcessInfo(Long taskId);

    void deleteMktTaskProcessNodeWithTx(MktTaskProcessNodeInputVo mktTastNodeInputVo);
}
