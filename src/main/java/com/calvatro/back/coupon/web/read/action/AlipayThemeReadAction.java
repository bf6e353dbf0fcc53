/*
 * Read endpoints for Alipay coupon activities: a paged activity list, the detail for one id, and
 * paged products and stores of an activity. Each handler asserts its required inputs with Spring
 * Assert, which throws IllegalArgumentException on null, and then wraps the manager's result with
 * JsonResult.success directly rather than the inherited helper.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.read.manage.coupon.AlipayThemeReadManager;
import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreQueryVo;
import com.calvatro.basics.coupon.model.vo.AlipayThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.AlipayActivityStoreVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alipayThemeReadAction")
@Api(value = "支付宝优惠劵活动",tags = "支付宝优惠劵活动")
public class AlipayThemeReadAction extends BaseAction {

    @Resource
    AlipayThemeReadManager alipayThemeReadManager;


    @PostMapping("listAlipayTheme")
    @ApiOperation(value = "支付宝活动分页查询")
    public JsonResult<PagerResponseVO<AlipayThemeDTO>> listAlipayTheme(@RequestBody PagerRequestVO<AlipayThemeQueryVO> requestVO){
        // The checks run in order, so the paging getters are reached only when the body exists.
        Assert.notNull(requestVO, "请求参数为空");
        Assert.notNull(requestVO.getCurrentPage(), "当前页为空");
        Assert.notNull(requestVO.getItemsPerPage(), "页面pageSize");
        return JsonResult.success(alipayThemeReadManager.listAlipayTheme(requestVO));
    }

    @PostMapping("getAlipayThemeDetail/{id}")
    @ApiOperation(value = "获取支付宝活动详情")
    public JsonResult<AlipayThemeDTO> getAlipayThemeDetail(@PathVariable("id") Long id){
        Assert.notNull(id, "主键id不能为空");
        // The manager's detail, which may be null, is wrapped as a success without further checks.
        return JsonResult.success(alipayThemeReadManager.getAlipayThemeDetail(id));
    }

    @PostMapping("getAlipayThemeMp")
    @ApiOperation(value = "获取支付宝活动商品")
    public JsonResult<PagerResponseVO<SelectionProductVO>> getAlipayThemeMp(@RequestBody PagerRequestVO<String> requestVO){
        Assert.notNull(requestVO, "求参数为空");
        // The filter object here is the activity id as a String. Only the body and that id are
        // checked, not the paging fields.
        Assert.notNull(requestVO.getObj(), "主键id不能为空");
        return JsonResult.success(alipayThemeReadManager.getAlipayThemeMp(requestVO));
    }

    @PostMapping("getAlipayThemeStore")
    @ApiOperation(value = "获取支付宝活动店铺")
    public JsonResult<PagerResponseVO<AlipayActivityStoreVO>> getAlipayThemeStore(@RequestBody PagerRequestVO<AlipayStoreQueryVo> requestVO){
        Assert.notNull(requestVO, "求参数为空");
        Assert.notNull(requestVO.getObj(), "求参数为空");
        // The three checks share one message, so the error does not tell which level was missing.
        // They still run outer to inner, so each one is safe to dereference.
        Assert.notNull(requestVO.getObj().getAlipayActivityId(), "求参数为空");
        return JsonResult.success(alipayThemeReadManager.getAlipayThemeStore(requestVO));
    }
}
