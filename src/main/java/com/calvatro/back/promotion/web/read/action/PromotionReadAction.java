/*
 * Read endpoints for promotions: an activity summary, paged promotion lists and a single promotion
 * view. The summary and both lists go through promotionReadManage, and the single view goes
 * through promotionViewReadManage. The merchant list reuses the general list query after forcing
 * the platform value in the request filter. Every endpoint answers through BaseAction's
 * successReturnObject, or failReturnObject when the view lookup lacks its id.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryResultVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.page.PageResult;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="promotionRead")
public class PromotionReadAction extends BaseAction {

    @Resource(name="promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource(name = "promotionViewReadManage")
    private PromotionViewReadManage promotionViewReadManage;

    /**
     * @Description 活动汇总
     * @param  [requestVO] :
     * @return java.lang.Object
     */
    @PostMapping("promotionSummary")
    @ResponseBody
    public Object promotionSummary(@RequestBody PromotionSummaryInputVO requestVO){
        PromotionSummaryResultVO result = promotionReadManage.getPromotionSummary(requestVO);
        return successReturnObject(result);
    }

	/**
	* @Description 活动列表
	* @param  [pagerRequestVO] :
	* @return java.lang.Object
	*/
	@PostMapping("queryPromotionList")
	@ResponseBody
	public Object  queryPromotionList(@RequestBody PagerRequestVO<PromotionViewInputVo> pagerRequestVO){
		// Whatever filter the caller put in obj is passed unchanged, so this list covers every
		// platform unless the caller sets one.
		PageResult<PromotionViewDTO> pagerResponseVO = promotionReadManage.queryPromotionViewList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	/**
	* @Description 商家活动列表
	* @param  [pagerRequestVO] :
	* @return java.lang.Object
	*/
	@PostMapping("queryMerchantPromotionList")
	@ResponseBody
	public Object  queryMerchantPromotionList(@RequestBody PagerRequestVO<PromotionViewInputVo> pagerRequestVO){
		// obj must be present. A body without it fails with a NullPointerException at the next
		// call.
		PromotionViewInputVo inputVo =  pagerRequestVO.getObj();
		// 默认商家后台活动
		inputVo.setPromPlatform(11);
		PageResult<PromotionViewDTO> pagerResponseVO = promotionReadManage.queryPromotionViewList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	@PostMapping("queryPromotionView")
	@ResponseBody
	public Object queryPromotionViewPo(@RequestBody PromotionViewInputVo inputVo){
		// A missing body or activityId returns a failure without querying. promType is not checked
		// and is passed on even when null.
		if(inputVo == null || inputVo.getActivityId() == null){
			return failReturnObject("参数不足");
		}
		// The lookup is keyed by both the activity id and the promotion type.
		PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(inputVo.getActivityId(), inputVo.getPromType());
		return successReturnObject(viewPo);
	}
}
