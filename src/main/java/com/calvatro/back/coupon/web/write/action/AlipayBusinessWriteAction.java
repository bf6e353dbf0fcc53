/*
 * Handles Alipay activity plans: takes an enrolled plan offline, submits an enrollment and asks
 * for the current application status. Each endpoint passes straight to AlipayBusinessWriteManage
 * and wraps the outcome in a JsonResult.
 */
package com.calvatro.back.coupon.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.business.write.manage.AlipayBusinessWriteManage;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityEnrollRequestDTO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("alipayBusinessWriteAction")
@RequestMapping({"/alipayBusinessWrite"})
public class AlipayBusinessWriteAction extends BaseAction {
    @Autowired
    private AlipayBusinessWriteManage alipayBusinessWriteManage;

    @RequestMapping(
            value = {"/activityPlanOffline"},
            consumes = {"application/json"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @ApiOperation("下线已报名活动")
    public JsonResult<CouponAlipayActivityEnrollRequestDTO> activityPlanOffline(@RequestBody CouponAlipayActivityEnrollRequestDTO couponAlipayActivityEnrollRequestDTO) {
        // Only the plan id from the body is used. The full request DTO is echoed back as the
        // success payload.
        this.alipayBusinessWriteManage.offlineAlipayActivityPlan(couponAlipayActivityEnrollRequestDTO.getPlanId());
        return this.returnSuccess(couponAlipayActivityEnrollRequestDTO);
    }

    @RequestMapping(
            value = {"/activityPlanSubmit"},
            consumes = {"application/json"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @ApiOperation("报名")
    public JsonResult activityPlanSubmit(@RequestBody CouponAlipayActivityEnrollRequestDTO couponAlipayActivityEnrollRequestDTO) {

        // The boolean from enrollPlan picks the reply: true echoes the request DTO as a success,
        // and false returns a fixed failure message.
        if (this.alipayBusinessWriteManage.enrollPlan(couponAlipayActivityEnrollRequestDTO)) {
            return this.returnSuccess(couponAlipayActivityEnrollRequestDTO);
        } else {
            return this.failReturnObject("报名失败");
        }
    }

    @RequestMapping(
            value = {"/queryQueryPlanApplyDetail"},
            method = {RequestMethod.GET}
    )
    @ResponseBody
    @ApiOperation("主动查询报名状态")
    public JsonResult queryQueryPlanApplyDetail(Long activityId) {

        // activityId is bound from the query parameter of the same name and is null when it is
        // omitted. It is passed to the manager as it is, with no check here.
        return this.returnSuccess(this.alipayBusinessWriteManage.queryQueryPlanApplyDetail(activityId));

    }

}
