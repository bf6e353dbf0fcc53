/*
 * Exposes POST endpoints under /freeOrderActivityWrite that take a free-order activity view object
 * as JSON and hand it to FreeOrderActivityWriteManage. Creating and saving both go through
 * saveFreeOrderActivityWithTx and return the resulting id. The submit, approve, reject and close
 * endpoints differ only in the fixed status value they pass to the shared status-update method.
 * Deletion is a separate manager call, and each endpoint wraps its result with the base class's
 * success helper.
 */
package com.calvatro.back.freeorder.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.freeorder.business.write.manage.FreeOrderActivityWriteManage;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityViewVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/freeOrderActivityWrite")
public class FreeOrderActivityWriteAction extends BaseAction {

    /**
     * Injected by bean name, so the manager must be registered as freeOrderActivityWriteManage.
     */
    @Resource(name = "freeOrderActivityWriteManage")
    private FreeOrderActivityWriteManage freeOrderActivityWriteManage;

    private Logger logger = LogUtils.getLogger(getClass());

    @PostMapping("addFreeOrderActivity")
    @ResponseBody
    public Object addFreeOrderActivity(@RequestBody FreeOrderActivityViewVO requestVO) {
        // Unlike saveFreeOrderActivity there is no id check here, so the request reaches the save
        // method as received and the id it returns is sent back.
        Long id = freeOrderActivityWriteManage.saveFreeOrderActivityWithTx(requestVO);
        return super.successReturnObject(id);
    }

    @PostMapping("saveFreeOrderActivity")
    @ResponseBody
    public Object saveFreeOrderActivity(@RequestBody FreeOrderActivityViewVO requestVO) {
        // A missing body or id gets a failure response before any manager call, so this endpoint
        // only runs with an id already set.
        if (requestVO == null || null == requestVO.getId()) {
            return failReturnObject("参数不正确");
        }
        Long id = freeOrderActivityWriteManage.saveFreeOrderActivityWithTx(requestVO);
        return super.successReturnObject(id);
    }

    @PostMapping("freeOrderActivitySubmitAudit")
    @ResponseBody
    public Object freeOrderActivitySubmitAudit(@RequestBody FreeOrderActivityViewVO requestVO) {
        // Passes status value 1. The approve, reject and close endpoints below make this same call
        // with 4, 3 and 6, so the status each action sets is fixed by its endpoint.
        freeOrderActivityWriteManage.updateFreeOrderActivityStatusWithTx(requestVO, 1);
        return super.successReturnObject("");
    }

    @PostMapping("freeOrderActivityAuditPass")
    @ResponseBody
    public Object freeOrderActivityAuditPass(@RequestBody FreeOrderActivityViewVO requestVO) {
        freeOrderActivityWriteManage.updateFreeOrderActivityStatusWithTx(requestVO, 4);
        return super.successReturnObject("");
    }

    @PostMapping("freeOrderActivityAuditNotPass")
    @ResponseBody
    public Object freeOrderActivityAuditNotPass(@RequestBody FreeOrderActivityViewVO requestVO) {
        freeOrderActivityWriteManage.updateFreeOrderActivityStatusWithTx(requestVO, 3);
        return super.successReturnObject("");
    }

    @PostMapping("closeFreeOrderActivity")
    @ResponseBody
    public Object closeFreeOrderActivity(@RequestBody FreeOrderActivityViewVO requestVO) {
        freeOrderActivityWriteManage.updateFreeOrderActivityStatusWithTx(requestVO, 6);
        return super.successReturnObject("");
    }

    @PostMapping("deleteFreeOrderActivity")
    @ResponseBody
    public Object deleteFreeOrderActivity(@RequestBody FreeOrderActivityViewVO requestVO) {
        // A missing id throws a business exception instead of returning failReturnObject as
        // saveFreeOrderActivity does.
        if (requestVO.getId() == null) {
            throw OdyExceptionFactory.businessException("050318");
        }
        freeOrderActivityWriteManage.deleteFreeOrderActivityStatusWithTx(requestVO);
        return super.successReturnObject("");
    }
}
