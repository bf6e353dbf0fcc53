/*
 * Two parameterless read endpoints, each accepting POST or GET. They return activity ids from the
 * coupon read manager, wrapped by the inherited success helper.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 支付宝小程序活动推广
 *
 */
@Controller("alipayAppletReadAction")
@RequestMapping("/alipayAppletRead")
@Api(description="支付宝小程序活动推广读入接口")
public class AlipayAppletReadAction  extends BaseAction {

    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;


    @RequestMapping(value = "/getActivityIds", method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    @ApiOperation("支付宝小程序活动推广读入接口")
    public Object getActivityIds(){
        // The manager's result is returned as is, with no filtering or empty-list handling.
        return successReturnObject(couponReadManage.getActivityId());
    }

    @RequestMapping(value = "/getHomePageActivityIds", method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    @ApiOperation("查询配置首页优惠券活动ID")
    public Object getHomePageActivityIds(){
        // This endpoint accepts both methods, like the one above, so clients may call it with
        // either.
        return successReturnObject(couponReadManage.getHomePageActivityIds());
    }
}
