/*
 * Writes the Alipay mini-program promotion activity ids. Each of the two endpoints checks the
 * sizes of the incoming lists, then passes the whole VO to CouponWriteManage.writeActivityIds and
 * wraps the result as a success, or returns a failure message when the check fails.
 */
package com.calvatro.back.coupon.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.vo.AlipayAppletVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("alipayAppletWriteAction")
@RequestMapping({"/alipayAppletWrite"})
@Api(description = "支付宝小程序活动推广写入接口")
public class AlipayAppletWriteAction extends BaseAction {
    @Resource(name = "couponWriteManage")
    private CouponWriteManage couponWriteManage;

    @RequestMapping(
            value = {"/writeActivityIds"},
            consumes = {"application/json"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @ApiOperation(value = "写入支付宝活动ID")
    public Object writeActivityIds(@RequestBody AlipayAppletVO alipayAppletVO) {
        List<String> ids = alipayAppletVO.getIdList();
        // The request passes only with 1 to 30 ids and a non-empty first id: 31 ids, no ids or an
        // empty first entry all fail. Entries after the first are not checked for emptiness.
        if (ids != null && ids.size() > 0 && ids.size() <= 30 && StringUtils.isNotEmpty((String) ids.get(0))) {
            return this.successReturnObject(this.couponWriteManage.writeActivityIds(alipayAppletVO));
        } else {
            return this.failReturnObject("超过限制30或保存参数不合法");
        }
    }

    @RequestMapping(
            value = {"/writeHomePageActivityIds"},
            consumes = {"application/json"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @ApiOperation(value = "写入查询配置首页优惠券活动ID")
    public Object writeHomePageActivityIds(@RequestBody AlipayAppletVO alipayAppletVO) {
        List<String> ids = alipayAppletVO.getIdList();
        List<String> singIds = alipayAppletVO.getSingIdList();
        // Each of the two lists may hold at most 10 entries, and empty lists pass. The same
        // manager method as writeActivityIds handles the save.
        return ids.size() <= 10 && singIds.size() <= 10 ? this.successReturnObject(this.couponWriteManage.writeActivityIds(alipayAppletVO)) : this.failReturnObject("超过限制10或保存参数不合法");
    }
}
