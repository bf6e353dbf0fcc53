/*
 * Maps task lifecycle endpoints under the mktTask path onto the task manager, with one manager
 * call per handler. Handlers that change state discard any manager result and answer a constant
 * true, so a failure surfaces only as an exception thrown by the manager. Task ids arrive as a
 * bare JSON request body, except on the verify endpoint, which reads them from request parameters.
 */
package com.calvatro.back.mkt.task.web;

import com.calvatro.basics.PageResultVO;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.task.business.manage.MktTaskManage;
import com.calvatro.basics.task.vo.MktTaskInputVo;
import com.calvatro.basics.task.vo.output.MktTastVo;
import com.calvatro.basics.utils.JsonResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("mktTask")
public class MktTaskAction extends BaseAction {
    @Autowired
    private MktTaskManage mktTaskManage;

    @PostMapping(value = "/listTaskByPage")
    @ResponseBody
    public JsonResult<PageResultVO<MktTastVo>> listMktTaskByPage(@RequestBody MktTaskInputVo mktTaskInputVo) {
        PageResultVO<MktTastVo> pageResultVO = mktTaskManage.listMktTaskPage(mktTaskInputVo);
        return successReturnObject(pageResultVO);
    }

    @PostMapping(value = "/queryTaskInfo")
    @ResponseBody
    public JsonResult<MktTastVo> queryMktTaskInfo(@RequestBody Long mktTaskId) {
        MktTastVo responseVO = mktTaskManage.queryMktTaskInfo(mktTaskId);
        return successReturnObject(responseVO);
    }

    @PostMapping(value = "/saveOrUpdateTask")
    @ResponseBody
    public Object saveOrUpdateMktTask(@RequestBody MktTaskInputVo mktTaskVo) {
        // Answers with the id the manager yields for the saved or updated task. The declared
        // Object return type leaves the response shape to successReturnObject.
        Long mktTaskId = mktTaskManage.saveOrUpdateMktTaskWithTx(mktTaskVo);
        return successReturnObject(mktTaskId);
    }

    @PostMapping(value = "/copyTaskInfo")
    @ResponseBody
    public JsonResult<Boolean> copyMktTaskInfo(@RequestBody Long mktTaskId) {
        mktTaskManage.copyMktTaskInfoWithTx(mktTaskId);
        return successReturnObject(true);
    }

    @PostMapping(value = "/submitVerifyTask")
    @ResponseBody
    public JsonResult<Boolean> submitVerifyMktTask(@RequestBody Long id) {
        mktTaskManage.submitVerifyMktTaskWithTx(id);
        return successReturnObject(true);
    }

    @PostMapping(value = "/verifyTask")
    @ResponseBody
    public JsonResult<Boolean> verifyTask(@RequestParam("id") Long id, @RequestParam("newStatus") Integer newStatus) {
        mktTaskManage.verifyMktTaskPassOrNotPassWithTx(id, newStatus);
        return successReturnObject(true);
    }

    @PostMapping(value = "/stopTask")
    @ResponseBody
    public JsonResult<Boolean> stopMktTask(@RequestBody Long id) {
        mktTaskManage.stopMktTaskWithTx(id);
        return successReturnObject(true);
    }
}
