/*
 * Exposes POST endpoints under internalPurchaseWrite to create, update, copy, enable and disable
 * an internal purchase activity, each passing its input straight to InternalPurchaseWriteManage
 * and wrapping the result with successReturnObject.
 */
package com.calvatro.back.internalpurchase.web.write;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.internalpurchase.business.write.manage.InternalPurchaseWriteManage;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description:内购保存
 *
 **/
@Api(value = "内购活动保存", tags = {"内购活动保存"})
@RequestMapping("internalPurchaseWrite")
@RestController
public class InternalPurchaseWriteAction extends BaseAction {

    // The only collaborator; all five endpoints delegate to it.
    @Resource
    InternalPurchaseWriteManage internalPurchaseWriteManage;

    /**
     * 保存内购
     *
     * @param internalPurchaseVO
     * @return
     */
    @PostMapping("saveInternalPurchase")
    @ApiOperation("保存内购活动")
    public JsonResult<Long> saveInternalPurchaseWrite(@RequestBody @Valid InternalPurchaseVO internalPurchaseVO) {
        // Create takes a validated VO with no id check and returns the id the manage layer gives
        // back.
        Long internalPurchaseId = internalPurchaseWriteManage.saveInternalPurchaseWithTx(internalPurchaseVO);
        return successReturnObject(internalPurchaseId);

    }

    /**
     * 修改保存
     *
     * @param internalPurchaseVO
     * @return
     */
    @PostMapping("updateInternalPurchase")
    @ApiOperation("修改内购活动")
    public JsonResult<Long> updateInternalPurchaseWrite(@RequestBody @Valid InternalPurchaseVO internalPurchaseVO) {
        // Update differs from create only in requiring the VO's id, which names the activity to
        // change; the id the manage layer returns is passed back.
        Assert.notNull(internalPurchaseVO.getId(), "活动id为空");
        Long purchaseId = internalPurchaseWriteManage.updateInternalPurchaseWithTx(internalPurchaseVO);
        return successReturnObject(purchaseId);
    }

    /**
     * 复制活动
     *
     * @param id
     * @return
     */
    @PostMapping("copyInternalPurchase/{id}")
    @ApiOperation("复制内购活动")
    public JsonResult<Boolean> copyInternalPurchase(@PathVariable("id") Long id) {
        Assert.notNull(id, "活动id为空");
        // Copy returns a Boolean flag from the manage layer rather than an id.
        Boolean flag = internalPurchaseWriteManage.copyInternalPurchaseWithTx(id);
        return successReturnObject(flag);
    }

    /**
     * 启用活动
     *
     * @param id
     * @return
     */
    @PostMapping("enableInternalPurchase/{id}")
    @ApiOperation("修改内购活动状态")
    public JsonResult<Boolean> enableInternalPurchase(@PathVariable("id") Long id) {
        // The id comes from the path, so a request without it does not match this mapping at all;
        // the assert still stops a null id from reaching the manage layer.
        Assert.notNull(id, "活动id为空");
        // Enable and disable call manage methods without the WithTx suffix that create, update and
        // copy use.
        Boolean flag = internalPurchaseWriteManage.enableInternalPurchase(id);
        return successReturnObject(flag);
    }


    /**
     * 停用活动
     *
     * @param id
     * @return
     */
    @PostMapping("disableInternalPurchase/{id}")
    @ApiOperation("修改内购活动状态")
    public JsonResult<Boolean> disableInternalPurchase(@PathVariable("id") Long id) {
        Assert.notNull(id, "活动id为空");
        // Mirrors enable: same id check, and the manage layer's flag is returned unchanged.
        Boolean flag = internalPurchaseWriteManage.disableInternalPurchase(id);
        return successReturnObject(flag);
    }


}
