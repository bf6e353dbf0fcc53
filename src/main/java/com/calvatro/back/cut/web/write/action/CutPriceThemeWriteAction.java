/*
 * Web entry points for the lifecycle of a cut-price theme: create, save, submit for audit, pass or
 * fail the audit, close, delete and copy. Each endpoint hands its request body straight to one
 * CutPriceThemeWriteManage method and wraps the result in a success response. Apart from the
 * stock-type default applied on create, this class does no input checks of its own. Most endpoints
 * return an empty-string payload, while create returns the new ID and copy returns the manager's
 * boolean.
 */
package com.calvatro.back.cut.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.cut.business.write.manage.CutPriceThemeWriteManage;
import com.calvatro.basics.cut.model.vo.CutPriceThemeInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/cutPriceWrite")
public class CutPriceThemeWriteAction extends BaseAction{


    private Logger logger = LogUtils.getLogger(getClass());

	/**
	 * The manager is injected by bean name, so the bean registered as cutPriceThemeWriteManage is
	 * the one that gets used.
	 */
	@Resource(name="cutPriceThemeWriteManage")
	private CutPriceThemeWriteManage cutPriceThemeWriteManage;

	@PostMapping(value="addCutPriceActivity")
	@ResponseBody
	public Object addCutPriceActivity(@RequestBody CutPriceThemeInputVO requestVO) {
	    //砍价主题 未指定库存类型时默认为0
        if (requestVO != null && requestVO.getStockType() == null)
            requestVO.setStockType(0);
        // The ID produced by the manager is sent back so the client can refer to the new activity.
        Long id = cutPriceThemeWriteManage.addCutPriceActivityWithTx(requestVO);
		return successReturnObject(id);
	}

	@PostMapping(value="saveCutPriceActivity")
	@ResponseBody
	public Object saveCutPriceActivity(@RequestBody CutPriceThemeInputVO requestVO) {
		// Save, submit, pass and not-pass all pass the same input VO type through and answer with
		// an empty success payload.
		cutPriceThemeWriteManage.saveCutPriceActivityWithTx(requestVO);
		return	successReturnObject("");
	}

	@PostMapping(value="cutPriceActivitySubmitAudit")
	@ResponseBody
	public Object  cutPriceActivitySubmitAudit(@RequestBody CutPriceThemeInputVO requestVO){
		cutPriceThemeWriteManage.cutPriceActivitySubmitAuditWithTx(requestVO);
		return successReturnObject("");
	}

	@PostMapping(value="cutPriceActivityAuditPass")
	@ResponseBody
	public Object  cutPriceActivityAuditPass(@RequestBody CutPriceThemeInputVO requestVO){
		cutPriceThemeWriteManage.cutPriceActivityAuditPassWithTx(requestVO);
		return successReturnObject("");
	}

	@PostMapping(value="cutPriceActivityAuditNotPass")
	@ResponseBody
	public Object cutPriceActivityAuditNotPass(@RequestBody CutPriceThemeInputVO requestVO){
		cutPriceThemeWriteManage.cutPriceActivityAuditNotPassWithTx(requestVO);
		return successReturnObject("");
	}

	@PostMapping("/closeCutTheme")
	@ResponseBody
	public Object closeCutTheme(@RequestBody Long themeId) {
		// Close and delete read the theme ID as a bare JSON number in the body.
		cutPriceThemeWriteManage.closeCutThemeWithTx(themeId);
		return successReturnObject("");
	}

	@PostMapping("/deleteCutTheme")
	@ResponseBody
	public Object deleteCutTheme(@RequestBody Long themeId) {
		cutPriceThemeWriteManage.deleteCutThemeWithTx(themeId);
		return successReturnObject("");
	}

	@PostMapping("/copyCutTheme")
	@ResponseBody
	public Object copyCutTheme(@RequestBody  PromotionStopVO copyActivityVO) {
		// The source theme is taken from the promotionId of a PromotionStopVO. The manager's true
		// or false is returned as the payload of a success response, so a false result is not
		// reported as a failure.
		boolean flag = cutPriceThemeWriteManage.copyCutThemeWithTx(copyActivityVO.getPromotionId());
		return successReturnObject(flag);
	}

}
