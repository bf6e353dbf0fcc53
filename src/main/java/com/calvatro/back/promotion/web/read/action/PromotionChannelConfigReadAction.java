/*
 * Serves promotion channel configuration queries as a REST controller under promotionChannelRead,
 * so return values go straight to the response body without @ResponseBody. Each endpoint passes
 * its body, if any, to PromotionChannelConfigReadManage and wraps the result with BaseAction's
 * successReturnObject; no request checks are made here. PromotionChannelReadAction uses the same
 * promotionChannelRead prefix, so handler paths have to stay distinct across both classes.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.chanel.mode.AppChannelRequest;
import com.calvatro.back.chanel.mode.AppChannelResp;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionChannelConfigReadManage;
import com.calvatro.basics.promotion.model.dto.output.PromotionChannelDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.page.PageResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("promotionChannelRead")
@ApiModel(value = "促销渠道配置")
public class PromotionChannelConfigReadAction extends BaseAction {

    @Resource
    private PromotionChannelConfigReadManage promotionChannelConfigReadManage;

    /**
     * 查询促销渠道
     * @return
     */
    @PostMapping("getPromotionChannelConfigList")
    @ApiOperation(value = "查询促销渠道活动范围列表")
    public Object getPromotionChannelConfigList(){
        // Takes no request input, so the page returned is whatever the manage layer builds by
        // itself.
        PageResult<PromotionChannelConfigVO> promotionChannelConfigList = promotionChannelConfigReadManage.getPromotionChannelConfigList();
        return successReturnObject(promotionChannelConfigList);
    }

    @PostMapping("getPromotionActivityConfigList")
    @ApiOperation(value = "查询促销渠道活动范围列表")
    public JsonResult<PageResult<PromotionChannelConfigVO>> getPromotionActivityConfigList(@RequestBody PromotionChannelConfigVO promotionChannelConfigVO){
        // The declared return type is JsonResult, so successReturnObject has to yield a JsonResult
        // for this to compile; the other handlers here return Object.
        return successReturnObject(promotionChannelConfigReadManage.getPromotionActivityConfigList(promotionChannelConfigVO));
    }

    /*
    * 查询已选和全选渠道列表
    * */
    @PostMapping("getChannelList")
    @ApiOperation(value = "查询已选和全选渠道列表")
    public Object getChannelList(@RequestBody PagerRequestVO<PromotionChannelVO> pagerRequestVO){
        // The body carries both the paging data and the PromotionChannelVO filter.
        PageResult<PromotionChannelDTO> pageResult=promotionChannelConfigReadManage.getChannelList(pagerRequestVO);
        return successReturnObject(pageResult);
    }

    /*
     * 查询已选和全选渠道列表
     * */
    @PostMapping("queryByChannelCodes")
    @ApiOperation(value = "查询已选和全选渠道列表")
    public Object queryAppCodeByChannelCodes(@RequestBody AppChannelRequest pagerRequestVO){
        // The body is an AppChannelRequest despite the parameter name, and the matching app
        // channels come back as an unpaged list.
        List<AppChannelResp> list=promotionChannelConfigReadManage.queryAppCodeByChannelCodes(pagerRequestVO);
        return successReturnObject(list);
    }
}
