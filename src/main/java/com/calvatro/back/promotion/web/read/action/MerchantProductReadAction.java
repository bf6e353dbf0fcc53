/*
 * Exposes one endpoint that returns a paged brand list, passing the paging request to
 * MerchantProductReadManage and wrapping its result with BaseAction's success response.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.product.MerchantProductReadManage;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("merchantProductRead")
public class MerchantProductReadAction extends BaseAction {

	/**
	 * Looked up by the bean name "MerchantProductReadManage", with a capital M, so the bean must
	 * be registered under exactly that name.
	 */
	@Resource(name="MerchantProductReadManage")
	private MerchantProductReadManage merchantProductReadManage;



	@PostMapping("queryBrandList")
	@ResponseBody
	public Object queryBrandList(@RequestBody PagerRequestVO<BrandRequestVO> pagerRequestVO){
		// The paging request and its brand filter go to the manager unchanged.
		PagerResponseVO<BrandVO> pagerResponseVO = merchantProductReadManage.queryBrandList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}
}
