/*
 * Read-only endpoints over operation logs. One returns the running-water list and the other
 * returns the detail of a single entry. Each passes its JSON body to OperLogReadManage and wraps
 * whatever the manager returns in a success response, with no checks done in this class.
 */
package com.calvatro.back.erp.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.logger.business.read.manage.OperLogReadManage;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterInputVO;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/opLog")
public class OperLogReadAction extends BaseAction {
    private Logger logger = LoggerFactory.getLogger(OperLogReadAction.class);

    /**
     * Injected by bean name, so the bean registered as operLogReadManage is the one used.
     */
    @Resource(name = "operLogReadManage")
    private OperLogReadManage operLogReadManage;

    @PostMapping(value = "queryOpRunningWater")
    @ResponseBody
    public Object queryOpRunningWater(@RequestBody OpLogRunningWaterInputVO requestVO) {
        return successReturnObject(operLogReadManage.queryOpRunningWater(requestVO));
    }

    @PostMapping(value = "queryOpRunningWaterDetail")
    @ResponseBody
    public Object queryOpRunningWaterDetail(@RequestBody OpLogRunningWaterDetailInputVO requestVO) {
        return successReturnObject(operLogReadManage.queryOpRunningWaterDetail(requestVO));
    }
}
