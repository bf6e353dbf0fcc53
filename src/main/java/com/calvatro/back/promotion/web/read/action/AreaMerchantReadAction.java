/*
 * Exposes lookup endpoints for region data: the area list, the cities of one area, and a common
 * area list. Area and city lists come from SelectionReadManage as DictionaryViewVO entries, while
 * the common area list comes from MktUseRuleReadManage. Each result is wrapped in BaseAction's
 * success response.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.selection.business.read.manage.selection.SelectionReadManage;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("areaMerchantRead")
public class AreaMerchantReadAction extends BaseAction {

	/**
	 * Supplies only the common area list.
	 */
	@Resource(name = "mktUseRuleReadManage")
	private MktUseRuleReadManage mktUseRuleReadManage;

	/**
	 * Supplies the area and city dictionaries.
	 */
	@Resource(name="selectionReadManage")
	private SelectionReadManage selectionReadManage;

	@RequestMapping(value = "/queryAreaList", method = {RequestMethod.POST, RequestMethod.GET})
	@ResponseBody
	public Object queryAreaList() {
		// Called with a null argument, so the area list is not narrowed by any parent value.
		List<DictionaryViewVO> vo = selectionReadManage.getAreaList(null);
		return successReturnObject(vo);
	}

	@PostMapping("/queryCityList")
	@ResponseBody
	public Object queryCityList(@RequestBody String id) {
		// The raw body text is parsed as an int, so it must be a bare number such as 12 rather
		// than JSON; any other text throws NumberFormatException.
		List<DictionaryViewVO> vo = selectionReadManage.getCityList(Integer.parseInt(id));
		return successReturnObject(vo);
	}

	@RequestMapping(value = "/queryCommonAreaList", method = {RequestMethod.POST, RequestMethod.GET})
	@ResponseBody
	public Object queryCommonAreaList() {
		// Answers both GET and POST and returns the manager's result unchanged.
		return successReturnObject(mktUseRuleReadManage.queryCommonAreaList());
	}

}
