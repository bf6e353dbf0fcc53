/*
 * Exposes read endpoints for activity themes: a paged theme list, and the themes already linked to
 * one activity. Both endpoints pass the request body to ActivityThemeReadManage and wrap the
 * result with BaseAction's success response. The linked-theme lookup first checks that activity id
 * and promotion type are both present.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.ActivityTypeRelateVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 活动主题有关接口
 */
@RequestMapping("/activityTheme")
@Controller
public class ActivityThemeReadAction extends BaseAction {
	
	/**
	 * Injected by the bean name activityThemeReadManage; both endpoints query through it.
	 */
	@Resource(name = "activityThemeReadManage")
	private ActivityThemeReadManage activityThemeReadManage;
	
	/**
	 * 获取活动主题分页列表
	 *
	 * @param pagerRequestVO
	 * @return
	 */
	@PostMapping("/queryActivityThemeList")
	@ResponseBody
	public Object queryActivityThemeList(@RequestBody PagerRequestVO<ActivityThemeInputVO> pagerRequestVO) {
		// The paging request, with its theme filter, goes to the manager unchanged.
		PagerResponseVO<ActivityThemeVO> result = activityThemeReadManage.queryActivityThemeList(pagerRequestVO);
		return successReturnObject(result);
	}

	/**
	 * 查询已关联的活动主题列表
	 *
	 * @param inputVO
	 * @return
	 */
	@PostMapping("/queryActivityThemeByActivityId")
	@ResponseBody
	public Object queryActivityThemeByActivityId(@RequestBody ActivityThemeInputVO inputVO) {
		// Both activity id and promotion type are required to find the linked themes; if either is
		// missing, a failure response is returned and the manager is never called.
		if(null == inputVO.getActivityId()||null==inputVO.getPromotionType()){
			return failReturnObject("请传入正确的参数");
		}
		ActivityTypeRelateVO result = activityThemeReadManage.queryRelateThemeIdListByActivityId(inputVO);
		return successReturnObject(result);
	}
}
