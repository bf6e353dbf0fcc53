/*
 * Handles the process nodes of a task under the mktTask path. It fetches the grouped process nodes
 * for one task id, and saves, updates or deletes a node from a posted input object. Each handler
 * makes a single call to the process-node manager. The write handlers answer true regardless, so a
 * failed write shows up only as an exception from the manager.
 */
package com.calvatro.back.mkt.task.web;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.task.business.manage.MktTaskProcessNodeManage;
import com.calvatro.basics.task.vo.MktTaskProcessNodeInputVo;
import com.calvatro.basics.task.vo.output.MktTaskProcessNodeGroupVo;
import com.calvatro.basics.task.vo.output.ProcessNodeOutputVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("mktTask")
public class MktTaskProcessNodeAction extends BaseAction {
    @Autowired
    private MktTaskProcessNodeManage mktTaskProcessNodeManage;

    @PostMapping(value = "/listProcessNode")
    @ResponseBody
    public Object listMktTaskProcessNode(@RequestBody Long taskId) {
        ProcessNodeOutputVo<MktTaskProcessNodeGroupVo> responseVO = mktTaskProcessNodeManage.mktTaskProcessInfo(taskId);
        return successReturnObject(responseVO);
    }

    @PostMapping(value = "/saveOrUpdateProcessNode")
    @ResponseBody
    public Object saveOrUpdateMktTaskProcessNode(@RequestBody MktTaskProcessNodeInputVo taskProcessNodeInputVo) {
        mktTaskProcessNodeManage.saveOrUpdateMktTaskProcessNodeWithTx(taskProcessNodeInputVo);
        return successReturnObject(true);
    }

    @PostMapping(value = "/deleteProcessNode")
    @ResponseBody
    public Object deleteMktTaskProcessNode(@RequestBody MktTaskProcessNodeInputVo taskProcessNodeInputVo) {
        mktTaskProcessNodeManage.deleteMktTaskProcessNodeWithTx(taskProcessNodeInputVo);
        return successReturnObject(true);
    }
}
