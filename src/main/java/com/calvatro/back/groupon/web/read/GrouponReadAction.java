/*
 * Lists groupon themes page by page through PatchGrouponReadManage from the basics package. It
 * returns that manager's PagerResponseVO of PatchGrouponThemeVO as a success response.
 */
package com.calvatro.back.groupon.web.read;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/patchGrouponRead")
public class GrouponReadAction extends BaseAction {

    /**
     * The manager is injected by name from the basics module, not from the back-module groupon
     * packages the neighbouring read controllers use.
     */
    @Resource(name = "patchGrouponReadManage")
    private PatchGrouponReadManage patchGrouponReadManage;

    /**
     * 拼团查询 列表
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryGrouponList")
    @ResponseBody
    public Object queryPatchGrouponThemeList(@RequestBody PagerRequestVO<PatchGrouponRequestVO> pagerRequestVO) {
        // The route is queryGrouponList, while both the Java method and the manager call are named
        // queryPatchGrouponThemeList. Any paging or filtering of PatchGrouponRequestVO happens in
        // the manager.
        PagerResponseVO<PatchGrouponThemeVO> pagerResponseVO = patchGrouponReadManage.queryPatchGrouponThemeList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }
}
