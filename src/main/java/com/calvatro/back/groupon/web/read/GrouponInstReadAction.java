/*
 * Returns one page of groupon instances. The JSON pager request, filtered by a GrouponInstDTO,
 * goes to the instance read manager, and the resulting page of GrouponInstVO is wrapped as a
 * success response.
 */
package com.calvatro.back.groupon.web.read;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.group.model.dto.GrouponInstDTO;
import com.calvatro.back.groupon.business.read.manage.groupon.GrouponInstReadManage;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This class is also mapped under /patchGrouponRead, so queryGrouponInstList must stay unique
 * among that prefix's routes.
 */
@Controller
@RequestMapping("/patchGrouponRead")
public class GrouponInstReadAction extends BaseAction {

    @Resource(name = "grouponInstReadManage")
    private GrouponInstReadManage grouponInstReadManage;

    /**
     * 拼团实例查询
     */
    @PostMapping("queryGrouponInstList")
    @ResponseBody
    public Object queryGrouponInstList(@RequestBody PagerRequestVO<GrouponInstDTO> pagerRequestVO) {
        // No paging defaults or filter checks are applied here, so the manager receives the
        // request exactly as bound.
        PagerResponseVO<GrouponInstVO> responseVO = grouponInstReadManage.queryGrouponInstList(pagerRequestVO);
        return successReturnObject(responseVO);
    }
}
