/*
 * Offers save, update and delete for Alipay store coupon activity records. It also has two
 * no-argument GET endpoints that make the manager save activities and activity rules. Each
 * endpoint calls one transactional manager method and wraps its Boolean result as a success.
 */
package com.calvatro.back.coupon.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.coupon.business.write.manage.AlipayStoreCouponWriteManager;
import com.calvatro.basics.coupon.model.dto.AlipayStoreCouponDTO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "支付宝店铺活动", tags = "支付宝店铺活动")
@RequestMapping("alipayStoreCouponWrite")
public class AlipayStoreCouponWriteAction extends BaseAction {

    @Resource
    AlipayStoreCouponWriteManager alipayStoreCouponWriteManager;

    @PostMapping("save")
    @ApiOperation(value = "保存支付宝活动店铺")
    public JsonResult<Boolean> save(@RequestBody @Valid AlipayStoreCouponDTO alipayStoreCouponDTO) {
        // Bean validation on the body has already run because of @Valid, so a DTO that breaks its
        // constraints never reaches the manager.
        Boolean flag = alipayStoreCouponWriteManager.saveAlipayStoreCouponWithTx(alipayStoreCouponDTO);
        return successReturnObject(flag);
    }


    @PostMapping("update")
    @ApiOperation(value = "更新支付宝活动店铺")
    public JsonResult<Boolean> update(@RequestBody @Valid AlipayStoreCouponDTO alipayStoreCouponDTO) {
        // An update needs the record id, so a missing id is rejected before the manager is called.
        AssertUtil.notNull(alipayStoreCouponDTO.getId(),"id为空");
        Boolean flag = alipayStoreCouponWriteManager.updateAlipayStoreCouponWithTx(alipayStoreCouponDTO);
        return successReturnObject(flag);
    }


    @PostMapping("delete/{id}")
    @ApiOperation(value = "删除支付宝活动店铺")
    public JsonResult<Boolean> delete(@PathVariable("id") Long id) {
        // The id comes from the path. The check still guards the case where the path value binds
        // to null.
        AssertUtil.notNull(id,"id为空");
        Boolean flag = alipayStoreCouponWriteManager.deleteWithTx(id);
        return successReturnObject(flag);
    }


    /**
     * This overload shares the "save" path with the POST endpoint above; only the GET method sends
     * requests here. It takes no input and lets the manager decide what activities to save.
     */
    @GetMapping("save")
    @ApiOperation(value = "删除支付宝活动店铺")
    public JsonResult<Boolean> save() {
        Boolean flag = alipayStoreCouponWriteManager.saveAlipayActivityWithTx();
        return successReturnObject(flag);
    }


    @GetMapping("saveRule")
    @ApiOperation(value = "删除支付宝活动店铺")
    public JsonResult<Boolean> saveRule() {
        // Works like the GET save endpoint, but for activity rules: the manager is called with no
        // input, and its Boolean is returned.
        Boolean flag = alipayStoreCouponWriteManager.saveAlipayActivityRuleWithTx();
        return successReturnObject(flag);
    }

}
