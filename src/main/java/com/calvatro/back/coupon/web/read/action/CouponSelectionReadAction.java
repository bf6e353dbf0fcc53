/*
 * Gives the coupon editor its product-selection read endpoints. Brand, selected-merchant,
 * selected-selection and selected-store-goods queries pass the request body to SelectionReadManage
 * and wrap the result with successReturnObject. The manager is the bean named
 * "selectionReadManage", held in a field named couponSelectionReadManageExt. No state is kept
 * between calls.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.selection.business.read.manage.selection.SelectionReadManage;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.ProductRequestVO;
import com.calvatro.basics.promotion.model.vo.ProductVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 优惠券选品读入接口
 *
 */
@Controller(value = "couponSelectionReadAction")
@RequestMapping(value = "/couponSelectionRead")
@Api(description = "选中优惠券读入接口")
public class CouponSelectionReadAction extends BaseAction {

	/**
	 * The injected bean is chosen by the name "selectionReadManage", not by the field name.
	 */
	@Resource(name="selectionReadManage")
	private SelectionReadManage couponSelectionReadManageExt;

	@RequestMapping(value = "/queryProductList")
	@ResponseBody
	@ApiOperation("查询产品列表")
	public Object queryProductList(@RequestBody PagerRequestVO<ProductRequestVO> pagerRequestVO) {
		PagerResponseVO<ProductVO> pagerResponseVO = new PagerResponseVO<ProductVO>();

		return successReturnObject(pagerResponseVO);
	}

	/**
	 * 查询品牌
	 *
	 * @param pagerRequestVO
	 * @return
	 */
	@RequestMapping(value = "/queryBrandList")
	@ResponseBody
	@ApiOperation("查询品牌列表")
	public Object queryBrandList(
			@RequestBody PagerRequestVO<BrandRequestVO> pagerRequestVO) {
		// Paging and brand filters come in the pager request, and the manager's paged response is
		// returned unchanged.
		PagerResponseVO<BrandVO> pagerResponseVO = couponSelectionReadManageExt.queryBrandList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	/**
	 * Only this mapping limits the method to POST; the others accept any HTTP method but still
	 * need a request body.
	 */
	@RequestMapping(value = "/querySelectedMerchantList",method= RequestMethod.POST)
	@ResponseBody
	@ApiOperation("查询已选商家列表")
	public Object querySelection(@RequestBody MktMerchantRequestVO mktMerchantRequestVO) {
		return successReturnObject(couponSelectionReadManageExt.querySelectedMerchantListNew(mktMerchantRequestVO));
	}
	
	@RequestMapping(value = "/querySelectedSelectionList")
	@ResponseBody
	@ApiOperation("查询已选择的选品")
	public Object querySelectedSelectionList(@RequestBody MktSelectionRequestVO mktSelectionRequestVO) {
		// Uses the manager's "New" variant of the selected-selection query.
		return successReturnObject(couponSelectionReadManageExt.querySelectedSelectionListNew(mktSelectionRequestVO));
	}
	
	@RequestMapping(value = "/querySelectedStoreGoodList")
	@ResponseBody
	@ApiOperation("查询已选择的选品")
	public Object querySelectedStoreGoodList(@RequestBody MktSelectionRequestVO mktSelectionRequestVO) {
		// Takes the same MktSelectionRequestVO as the endpoint above but returns the selected
		// store goods.
		return successReturnObject(couponSelectionReadManageExt.querySelectedStoreGoodList(mktSelectionRequestVO));
	}
}
