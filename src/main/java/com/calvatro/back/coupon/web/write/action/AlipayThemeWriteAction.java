/*
 * Batch-updates the store range of Alipay coupon themes. It checks that the list is present and
 * non-empty, then hands it to AlipayThemeWriteManager.
 */
package com.calvatro.back.coupon.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.read.manage.coupon.AlipayThemeWriteManager;
import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alipayThemeWriteAction")
@Api(value = "支付宝优惠劵活动", tags = "支付宝优惠劵活动")
public class AlipayThemeWriteAction extends BaseAction {

    @Resource
    AlipayThemeWriteManager alipayThemeWriteManager;

    @PostMapping("updateStoreRange")
    @ApiOperation(value = "批量更新支付宝店铺试用范围")
    public JsonResult<Boolean> updateStoreRange(@RequestBody List<AlipayThemeDTO> dtoList){
        // The null check runs first so that a missing body and an empty list get different
        // messages.
        Assert.notNull(dtoList, "请求参数为空");
        Assert.notEmpty(dtoList, "集合为空");

        // The manager's result is wrapped directly with JsonResult.success, not through the base
        // class helpers.
        return JsonResult.success(alipayThemeWriteManager.updateStoreRange(dtoList));
    }
}
