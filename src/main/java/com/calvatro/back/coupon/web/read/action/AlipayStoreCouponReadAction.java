/*
 * REST endpoints for Alipay store activities: a paged list, the selected areas and the detail for
 * one id. The list and detail handlers check their inputs with Spring Assert, which throws
 * IllegalArgumentException with the given message before the manager is called. The area query
 * passes its id through unchecked.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.business.read.manage.AlipayStoreCouponReadManager;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponQueryVO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "支付宝店铺活动", tags = "支付宝店铺活动")
@RequestMapping("alipayStoreCouponRead")
public class AlipayStoreCouponReadAction extends BaseAction {

    @Resource
    private AlipayStoreCouponReadManager alipayStoreCouponReadManager;

    @ApiOperation(value = "分页获取支付宝活动店铺")
    @PostMapping("list")
    public JsonResult<PagerResponseVO<AlipayStoreCouponVO>> getAlipayStoreCouponList(@RequestBody PagerRequestVO<AlipayStoreCouponQueryVO> queryStore){
        // The body is checked first, so the page getters below are never called on null. Both
        // paging values must be present even though the manager receives the whole request.
        Assert.notNull(queryStore, "请求参数为空");
        Assert.notNull(queryStore.getCurrentPage(), "当前页为空");
        Assert.notNull(queryStore.getItemsPerPage(), "页面pageSize");
        PagerResponseVO<AlipayStoreCouponVO> alipayStoreCouponVOPagerResponseVO = alipayStoreCouponReadManager.queryAlipayStoreCouponList(queryStore);
        return successReturnObject(alipayStoreCouponVOPagerResponseVO);

    }
    @ApiOperation(value = "获取支付宝已选区域 不传id就查所有已选")
    @PostMapping("querySelectArea")
    public JsonResult<List<String>> querySelectArea(Long id){

        List<String> areaList = alipayStoreCouponReadManager.querySelectArea(id);
        return successReturnObject(areaList);
    }

    @ApiOperation(value = "获取支付宝店铺活动详情")
    @PostMapping("getDetail/{id}")
    public JsonResult<AlipayStoreCouponVO> getDetail(@PathVariable("id") Long id){
        // The id comes from the path segment, and a null value is rejected here with the given
        // message.
        Assert.notNull(id,"id为空");
        AlipayStoreCouponVO alipayStoreCouponVo = alipayStoreCouponReadManager.getDetail(id);
        return successReturnObject(alipayStoreCouponVo);
    }


}
