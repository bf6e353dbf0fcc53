/*
 * Serves groupon theme reads: theme detail, selected products, mutually exclusive products, child
 * products, a value check and two image lists. Most handlers forward their JSON body to the theme
 * read manager and wrap its result, while attend images come from a separate marketing images
 * manager. Paging arrives in two shapes: the selected-products query returns a PagerResponseVO
 * directly, but the mutex query returns a PageHelper PageInfo, which this class converts. Only the
 * child-product query catches exceptions; the other handlers let them propagate.
 */
package com.calvatro.back.groupon.web.read;

import com.github.pagehelper.PageInfo;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.groupon.business.read.manage.groupon.PatchGrouponThemeReadManage;
import com.calvatro.back.mkt.selection.business.read.manage.MktActivityImagesReadManage;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponStockLmtQueryVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/patchGrouponThemeRead")
public class PatchGrouponThemeReadAction extends BaseAction {

    @Resource(name = "patchGrouponThemeReadManage")
    private PatchGrouponThemeReadManage patchGrouponThemeReadManage;

    /**
     * Only queryAttendImages uses this manager; every other route goes through the theme manager.
     */
    @Resource(name="mktActivityImagesReadManage")
    private MktActivityImagesReadManage mktActivityImagesReadManage;

    private Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * 拼团详情信息
     * @param requestVO
     * @return
     */
    @PostMapping("queryPatchGrouponThemeDetail")
    @ResponseBody
    public Object queryPatchGrouponThemeDetailById(@RequestBody PatchGrouponRequestVO requestVO) {
        // Only the id is read from the request VO, and any other fields it carries are ignored.
        // Because @RequestBody is required by default, Spring rejects an empty body before this
        // line runs.
        PatchGrouponThemeDetailVO result = patchGrouponThemeReadManage.queryPatchGrouponThemeDetailById(requestVO.getId());
        return successReturnObject(result);
    }
    /**
     * 已选择的商品
     * @param limitQueryVO
     * @return
     */
    @PostMapping("/querySelectedMpListBatch")
    @ResponseBody
    public Object querySelectedMpListBatch(@RequestBody PagerRequestVO<PatchGrouponStockLmtQueryVO> limitQueryVO) {
        PagerResponseVO<GrouponSelectionVO> pagerResponseVO = patchGrouponThemeReadManage.querySelectedMpListBatch(limitQueryVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * 函数内容 批量查活动互斥
     * @param limitQueryVO
     * @return
     */
    @PostMapping("/queryMetuxMpListBatch")
    @ResponseBody
    public Object queryMetuxMpListBatch(@RequestBody PagerRequestVO<PatchGrouponMutexVO> limitQueryVO) {
        PageInfo<PatchGrouponMutexVO> pageInfo = patchGrouponThemeReadManage.queryMetuxMpListBatch(limitQueryVO);
        //将PageInfo转换为前端使用的分页结构
        PagerResponseVO<PatchGrouponMutexVO> pagerResponseVO = new PagerResponseVO<PatchGrouponMutexVO>();
        // Only the list and the total are copied across; the page number and page size from
        // PageInfo are not set on the response.
        pagerResponseVO.setListObj(pageInfo.getList());
        // The long total is narrowed by an int cast, so counts above Integer.MAX_VALUE would not
        // carry over intact.
        pagerResponseVO.setTotal((int)pageInfo.getTotal());
        return successReturnObject(pagerResponseVO);
    }

    /**
     * 查询拼团商品子品List
     * @param parent
     * @return
     */
    @PostMapping("/queryPatchGrouponMpChildList")
    @ResponseBody
    public Object queryPatchGrouponMpChildList(@RequestBody PatchGrouponStockLmtQueryVO parent) {
        try {
            List<GrouponSelectionVO> pagerResponseVO = patchGrouponThemeReadManage.queryPatchGrouponMpChildList(parent);
            return successReturnObject(pagerResponseVO);
        }
        catch (Exception e){
            // Any exception, checked or unchecked, ends up here. It is passed to
            // OdyExceptionFactory.log and then logged at error level with its message. The client
            // then receives a failure result with a generic system-error text instead of the
            // exception.
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据虚品查询拼团商品子品出错：" + e.getMessage(), e);
            return failReturnObject("系统异常");
        }
    }

    @PostMapping("/checkGrouponValue")
    @ResponseBody
    public JsonResult<Boolean> checkGrouponValue(@RequestBody  Long id){
        boolean flag = patchGrouponThemeReadManage.checkGrouponValue(id);
        return successReturnObject(flag);
    }

    @PostMapping("/queryImages")
    @ResponseBody
    public JsonResult<List<ImageViewVO>> queryImages(@RequestBody ImageViewVO vo){
        List<ImageViewVO> result = patchGrouponThemeReadManage.queryImages(vo);
        return successReturnObject(result);
    }

    @PostMapping("/queryAttendImages")
    @ResponseBody
    public JsonResult<List<ImageViewVO>> queryAttendImages(@RequestBody ImageViewVO vo){
        List<ImageViewVO> result = mktActivityImagesReadManage.queryImages(vo);
        return successReturnObject(result);
    }
}
