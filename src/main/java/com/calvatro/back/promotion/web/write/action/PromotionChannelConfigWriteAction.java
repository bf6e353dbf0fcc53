/*
 * Exposes channel configuration writes under the promotionChannelWrite path as a REST controller,
 * so each handler's return value becomes the response body without @ResponseBody. All five
 * endpoints delegate to the single PromotionChannelConfigWriteManage and map its result to a
 * success or fail response.
 */
package com.calvatro.back.promotion.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.PromotionChannelConfigWriteManage;
import com.calvatro.basics.promotion.model.vo.PromotionActivityConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("promotionChannelWrite")
@ApiModel("促销渠道配置")
class PromotionChannelConfigWriteAction extends BaseAction {

    @Autowired
    PromotionChannelConfigWriteManage promotionChannelConfigWriteManage;

    @PostMapping("batchSaveChannel")
    @ApiOperation("批量选择渠道")
    public Object batchSaveChannel(@RequestBody PromotionChannelVO promotionChannelVO){
        // Success with null data is returned whenever the manager returns without throwing.
        promotionChannelConfigWriteManage.batchSaveChannel(promotionChannelVO);
        return successReturnObject(null);
    }

    @PostMapping("batchDeleteChannel")
    @ApiOperation("批量取消渠道")
    public Object batchDeleteChannel(@RequestBody PromotionChannelVO promotionChannelVO){
        promotionChannelConfigWriteManage.batchDeleteChannel(promotionChannelVO);
        return successReturnObject(null);
    }

    /**
     * 新增促销渠道活动范围列表
     * @param promotionChannelConfigVO
     * @return
     */
    @PostMapping("addPromotionActivityConfigList")
    @ApiOperation("新增促销渠道活动范围列表")
    public JsonResult<String> addPromotionActivityConfigList(@RequestBody PromotionActivityConfigVO promotionChannelConfigVO) {
        // The manager signals failure by returning a message. A non-blank string becomes the
        // failure text, while null, empty or whitespace-only means success.
        String s = promotionChannelConfigWriteManage.addPromotionActivityConfigList(promotionChannelConfigVO);
        if (StringUtils.isNotBlank(s)) {
            return failReturnObject(s);
        }
        return successReturnObject(null);
    }

    /**
     * 编辑促销渠道活动范围列表
     * @param promotionChannelConfigVO
     * @return
     */
    @PostMapping("ediPromotionActivityConfigList")
    @ApiOperation("编辑促销渠道活动范围列表")
    public JsonResult<String> ediPromotionActivityConfigList(@RequestBody PromotionActivityConfigVO promotionChannelConfigVO) {
        // Edit wraps whatever string the manager returns in a success response, without the blank
        // check the add path uses.
        return successReturnObject(promotionChannelConfigWriteManage.ediPromotionActivityConfigList(promotionChannelConfigVO));
    }

    /**
     * 删除促销渠道活动范围列表
     * @param channelCode
     * @return
     */
    @PostMapping("delPromotionActivityConfigList")
    @ApiOperation("删除促销渠道活动范围列表")
    public JsonResult<String> delPromotionActivityConfigList(String channelCode) {
        // channelCode has no @RequestBody, so Spring binds it from a request parameter rather than
        // the JSON body. A count of 0 is reported as failure.
        int count = promotionChannelConfigWriteManage.delPromotionActivityConfigList(channelCode);
        if (count > 0) {
            return successReturnObject("删除成功");
        }
        return failReturnObject("删除失败");
    }
}
