/*
 * Spring MVC controller that takes JSON bodies for managing the products attached to a cut-price
 * activity and hands each write to CutPriceMpWriteManage. The save, batch-update and batch-delete
 * endpoints first check that a selection is present, then pass the company ID read from
 * SystemContext alongside the request. An empty selection never reaches the manager and is
 * answered with a success-shaped response carrying a prompt message. The append endpoint is the
 * only one that returns a failure response, and it does so when no activity ID is sent.
 */
package com.calvatro.back.cut.web.write.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceProductReq;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/cutPriceMpWrite")
public class CutPriceMpWriteAction extends BaseAction {

    private Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private CutPriceMpWriteManage cutPriceMpWriteManage;

    /**
     * 保存砍价活动关联商品 及商品规格
     */
    @PostMapping("saveCutPriceProduct")
    @ResponseBody
    public Object saveCutPriceProduct(@RequestBody CutPriceProductReq cutPriceProductReq) {
        // A null body or an empty product list returns the prompt through successReturnObject
        // rather than failReturnObject, so the manager is never called with nothing to save.
        if (cutPriceProductReq == null || Collections3.isEmpty(cutPriceProductReq.getCutPriceMpInputVOList()))
            return successReturnObject("请选择商品");

        // The company ID comes from SystemContext at call time, not from the request body.
        cutPriceMpWriteManage.saveCutPriceProductWithTx(cutPriceProductReq, SystemContext.getCompanyId());
        return successReturnObject("成功");
    }

    /**
     * 批量设置砍价商品的砍价价格和限购数量
     */
    @PostMapping("batchCutPriceMPPriceAndLimit")
    @ResponseBody
    public Object batchCutPriceMpPriceAndLimit(@RequestBody List<CutPriceMpInputVO> cutPriceMpInputVoList) {
        // An empty or null list stops here with the same prompt message used by the other
        // endpoints.
        if (Collections3.isEmpty(cutPriceMpInputVoList))
            return successReturnObject("请选择商品");

        cutPriceMpWriteManage.batchUpdateCutPriceProductWithTx(cutPriceMpInputVoList, SystemContext.getCompanyId());
        return successReturnObject("成功");
    }

    /**
     * 批量删除砍价商品
     */
    @PostMapping("batchDeleteCutPriceMP")
    @ResponseBody
    public Object batchDeleteCutPriceMp(@RequestBody CutPriceMpInputVO cutPriceMpInputVo) {

        // Only the ids list is checked; if it is empty the delete is skipped and the prompt is
        // returned.
        if (Collections3.isEmpty(cutPriceMpInputVo.getIds()))
            return successReturnObject("请选择商品");

        cutPriceMpWriteManage.batchDeleteCutPriceMpWithTx(cutPriceMpInputVo, SystemContext.getCompanyId());
        return successReturnObject("成功");
    }

    /**
     * 补充遗漏的砍价活动商品
     */
    @PostMapping("appendCutPriceMp")
    @ResponseBody
    public Object appendCutPriceMps(@RequestBody Long activityId) {
        // The body is parsed as a bare JSON number into a Long, for example a body of 42 gives
        // activityId 42.
        if (activityId != null) {
            // The number the manager reports is returned as the success payload.
            int count = cutPriceMpWriteManage.appendCutPriceMpWithTx(activityId);
            return successReturnObject(count);
        }
        return failReturnObject("活动ID不能为空");
    }


}
