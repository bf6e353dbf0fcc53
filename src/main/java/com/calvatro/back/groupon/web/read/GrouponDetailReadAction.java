/*
 * Serves paged groupon detail queries: each handler passes the JSON pager request to the detail
 * read manager and wraps the page it returns. The older route filters by a bare Long. The PG route
 * takes a structured request VO and returns PatchGrouponDetailVO rows instead of GrouponDetailVO.
 */
package com.calvatro.back.groupon.web.read;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.groupon.business.read.manage.groupon.GrouponDetailReadManage;
import com.calvatro.basics.patchgroupon.model.vo.GrouponDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.JsonResult;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This class shares the /patchGrouponRead prefix with GrouponInstReadAction and GrouponReadAction.
 * A sub-path added in any of the three must not repeat another's, or Spring refuses to start with
 * an ambiguous mapping.
 */
@Controller
@RequestMapping("/patchGrouponRead")
public class GrouponDetailReadAction extends BaseAction {

    @Resource(name = "grouponDetailReadManage")
    private GrouponDetailReadManage grouponDetailReadManage;

    /**
     * 函数内容 分页查询拼团活动详情
     *
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryGrouponDetailList")
    @ResponseBody
    public JsonResult<PagerResponseVO<GrouponDetailVO>> queryGrouponOrderDetailList(@RequestBody PagerRequestVO<Long> pagerRequestVO) {
        // The Java method name contains Order, but the route and the manager call are both
        // queryGrouponDetailList, and clients call the route name.
        PagerResponseVO<GrouponDetailVO> responseVO = grouponDetailReadManage.queryGrouponDetailList(pagerRequestVO);
        return successReturnObject(responseVO);
    }

    /**
     * 函数内容 获取管辖渠道下拼团活动详情(新)
     *
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryGrouponDetailListPG")
    @ResponseBody
    public JsonResult<PagerResponseVO<PatchGrouponDetailVO>> queryGrouponDetailListPg(@RequestBody PagerRequestVO<PatchGrouponDetailRequestVO> pagerRequestVO) {
        PagerResponseVO<PatchGrouponDetailVO> pagerResponseVO = grouponDetailReadManage.queryGrouponDetailListPg(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }
}
