/*
 * Declares the Mkt task operations: paged listing, lookup by task id, a save-or-update that
 * returns a Long, and per-task-id calls to submit for verification, verify with a status, stop and
 * copy.
 */
package com.calvatro.back.mkt.task.business.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.task.vo.MktTaskInputVo;
import com.calvatro.basics.task.vo.output.MktTastVo;

public interface MktTaskManage {

    PageResultVO<MktTastVo> listMktTaskPage(MktTaskInputVo mktTaskInputVo);

    MktTastVo queryMktTaskInfo(Long taskId);

    Long saveOrUpdateMktTaskWithTx(MktTaskInputVo mktTaskInputVo);

    void submitVerifyMktTaskWithTx(Long taskId);

    void verifyMktTaskPassOrNotPassWithTx(Long taskId, Integer verifyStatus);

    void stopMktTaskWithTx(Long taskId);

    void copyMktTaskInfoWithTx(Long taskId);
}
