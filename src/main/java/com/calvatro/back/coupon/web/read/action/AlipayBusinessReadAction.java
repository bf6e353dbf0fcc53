/*
 * Read endpoints for Alipay venue activities. A paged list takes a JSON body, and three GET
 * lookups are keyed by a planId query parameter: the signup log, the plan detail, and the detail
 * used at submission. Each handler delegates straight to the business read manager and returns its
 * result in the JsonResult built by successReturnObject. No input is checked here, so missing
 * values reach the manager as they are.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.business.read.manage.AlipayBusinessReadManage;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailDTO;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityListRequestDTO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityLogPO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayActivityVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("alipayBusinessReadAction")
@RequestMapping("/alipayBusinessRead")
public class AlipayBusinessReadAction extends BaseAction {

	@Autowired
	private AlipayBusinessReadManage alipayBusinessReadManage;

	@RequestMapping(value = "/queryAlipayCouponActivity", consumes = "application/json", method = RequestMethod.POST)
	@ResponseBody
	@ApiOperation("分页查询会场会动列表(分页)")
	public JsonResult<PagerResponseVO<CouponAlipayActivityVO>> queryAlipayCouponActivity(@RequestBody @ApiParam("入参") PagerRequestVO<CouponAlipayActivityListRequestDTO> requestVO) {

		// The whole pager request, including its paging fields and filter object, is passed on, so
		// paging is applied by the manager.
		return successReturnObject(alipayBusinessReadManage.queryAlipayActivityList(requestVO));
	}

	@RequestMapping(value = "/queryAlipayCouponActivityLog",method = RequestMethod.GET)
	@ResponseBody
	@ApiOperation("查询会场报名日志 无分页")
	public JsonResult<List<CouponAlipayActivityLogPO>> queryAlipayActivityLog(String planId) {

		// planId has no annotation and binds from the request parameter of the same name. If that
		// parameter is absent, null is passed to the manager.
		return successReturnObject(alipayBusinessReadManage.queryAlipayActivityLog(planId));
	}

	@RequestMapping(value = "/queryAlipayActivityPlanDetail",method = RequestMethod.GET)
	@ResponseBody
	@ApiOperation("查询会场方案详情")
	public JsonResult<CouponActivityPlanDetailResponseDTO> queryAlipayActivityPlanDetail(String planId) {

		// This endpoint shares its operation label with the next one but returns a different type,
		// so the label alone does not tell the two apart.
		return successReturnObject(alipayBusinessReadManage.queryAlipayActivityPlanDetail(planId));
	}

	@RequestMapping(value = "/queryalipayActivityDetailBySubmit",method = RequestMethod.GET)
	@ResponseBody
	@ApiOperation("查询会场方案详情")
	public JsonResult<CouponActivityPlanDetailDTO> queryalipayActivityDetailBySubmit(String planId) {

		// The mapped path uses a lowercase "alipay", and clients must match that casing exactly.
		return successReturnObject(alipayBusinessReadManage.queryalipayActivityDetailBySubmit(planId));
	}
}
