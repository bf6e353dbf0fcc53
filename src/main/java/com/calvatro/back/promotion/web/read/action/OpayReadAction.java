/*
 * Exposes two lookup endpoints, over GET or POST: the payment platforms usable with coupons, and
 * the payment channels. Both read through OpayReadManage and wrap the result with BaseAction's
 * success response.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.opay.OpayReadManage;
import com.calvatro.basics.promotion.model.vo.PayChannelVO;
import com.calvatro.basics.promotion.model.vo.PayPlatformVO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("opayRead")
public class OpayReadAction extends BaseAction {

    /**
     * Injected by the bean name opayReadManage; both endpoints read through it.
     */
    @Resource(name="opayReadManage")
    private OpayReadManage opayReadManage;

    /**
     * 获取优惠券可使用的支付平台列表
     * @return
     */
    @RequestMapping(value = "queryPayPlatformList4Coupon",method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    public Object queryPayPlatformList4Coupon(){
        // The manager's platforms are copied into a new ArrayList; addAll throws
        // NullPointerException if the manager returns null.
        List<PayPlatformVO> payPlatformVoList = new ArrayList<>();
        payPlatformVoList.addAll(opayReadManage.queryPayPlatformList4Coupon());
        return successReturnObject(payPlatformVoList);
    }

    @RequestMapping(value = "queryPayChannel",method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    public Object queryPayChannel(){
        // Unlike the platform list, the channel list is returned as the manager gives it, without
        // copying.
        List<PayChannelVO> payChannelVoList = opayReadManage.queryPayChannelList();
        return successReturnObject(payChannelVoList);
    }
}
