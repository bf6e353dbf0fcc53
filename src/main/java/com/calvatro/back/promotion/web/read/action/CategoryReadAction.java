/*
 * Exposes one endpoint that builds the back-office category tree for the merchant ids given in the
 * request body, through CategoryReadManage.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.product.CategoryReadManage;
import com.calvatro.basics.common.model.facade.product.dto.CategoryOutDTO;
import com.calvatro.basics.promotion.model.vo.CategoryTreeVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("categoryRead")
public class CategoryReadAction extends BaseAction {

	/**
	 * Injected by the bean name categoryReadManage.
	 */
	@Resource(name="categoryReadManage")
	private CategoryReadManage categoryReadManage;

	@PostMapping("constructBackTree")
	@ResponseBody
	public Object queryBackCategoryTree(@RequestBody CategoryTreeVO commodityCategoryData){
		// Only the merchant ids are taken from the request body; other fields of CategoryTreeVO
		// are ignored here.
		CategoryOutDTO treeNodeVO = categoryReadManage.constructBackTree(commodityCategoryData.getMerchantIds());
		return successReturnObject(treeNodeVO);
	}
}
