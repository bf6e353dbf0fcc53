/*
 * Serves the task node groups from the node manager as a success result, answering both GET and
 * POST because the handler reads no input.
 */
package com.calvatro.back.mkt.task.web;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.task.business.manage.MktTaskNodeManage;
import com.calvatro.basics.task.vo.output.MktTaskNodeGroupVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("mktTask")
public class MktTaskNodeAction extends BaseAction {
    @Autowired
    private MktTaskNodeManage mktTaskNodeManage;

    @RequestMapping(value = "/listTaskNode", method = {RequestMethod.POST, RequestMethod.GET})
    @ResponseBody
    public Object listMktTaskNode() {
        // Whatever list the manager returns is wrapped as it stands, with no filtering or null
        // check here.
        List<MktTaskNodeGroupVo> responseVO = mktTaskNodeManage.listMktTaskNode();
        return successReturnObject(responseVO);
    }
}
