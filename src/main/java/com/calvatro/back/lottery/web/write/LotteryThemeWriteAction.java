/*
 * Serves the write endpoints under lotteryThemeWrite: create a theme, create its award rules,
 * submit, audit, close, delete and copy an activity. Each endpoint reads a JSON body and calls one
 * transactional method on the theme write manager. Most then return a fixed success message,
 * because the manager's outcome is not inspected. Validation here is limited to the channel code
 * on creation, the return code of rule creation, and the theme id on delete. Any other failure
 * must surface from the manager.
 */
package com.calvatro.back.lottery.web.write;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.lottery.business.write.manage.LotteryThemeWriteManage;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryStatusVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("lotteryThemeWrite")
public class LotteryThemeWriteAction extends BaseAction {

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Resource(name = "lotteryThemeWriteManage")
	LotteryThemeWriteManage lotteryThemeWriteManage;

	@PostMapping("addLotteryTheme")
	@ResponseBody
	public Object addLotteryTheme(@RequestBody LotteryThemeViewVO requestVO) {
		// A blank channel code is rejected before any write happens, and in that case the manager
		// is not called.
		if(StringUtil.isBlank(requestVO.getChannelCode())){
			return failReturnObject("渠道不能为空");
		}
		return successReturnObject(lotteryThemeWriteManage.addLotteryThemeWithTx(requestVO));
	}

	@PostMapping("createLotteryAwardsRule")
	@ResponseBody
	public Object createLotteryAwardsRule(@RequestBody LotteryAwardsRuleViewVO requestVO) {
		
		Integer result = lotteryThemeWriteManage.createLotteryRuleWithTx(requestVO);
		// A result of 1 is the manager's signal that a goods or coupon award has no prize
		// selected. Any other value is reported as success.
		if(result == 1){
			return failReturnObject("当类型为商品、优惠券时，所选奖品不能为空");
		}
		
		return successReturnObject("创建抽奖规则成功");
	}

	@PostMapping("submitLotteryActivity")
	@ResponseBody
	public Object submitLotteryActivity(@RequestBody LotteryThemeViewVO requestVO) {
		// The manager's outcome is not examined here, so reaching the next line always yields the
		// fixed success message.
		lotteryThemeWriteManage.submitLotteryActivityWithTx(requestVO);
		return successReturnObject("提交抽奖规则成功");
	}
	
	@PostMapping("auditLotteryActivity")
	@ResponseBody
	public Object auditLotteryActivity(@RequestBody LotteryStatusVO requestVO) {
		// The approve or reject decision is carried in the LotteryStatusVO and applied by the
		// manager. The reply is the same whatever the outcome.
		lotteryThemeWriteManage.auditLotteryActivityWithTx(requestVO);
		return successReturnObject("抽奖规则审核完成");
	}
	
	@PostMapping("closeLotteryActivity")
	@ResponseBody
	public Object closeLotteryActivity(@RequestBody LotteryStatusVO requestVO) {
		// Closing uses the same LotteryStatusVO shape as auditing, and only the manager decides
		// which fields matter.
		lotteryThemeWriteManage.closeLotteryActivityWithTx(requestVO);
		return successReturnObject("成功关闭抽奖活动");
	}
	
	@PostMapping("deleteLotteryActivity")
	@ResponseBody
	public Object deleteLotteryActivity(@RequestBody LotteryStatusVO requestVO) {
		if(requestVO.getLotteryThemeId() == null){
			// A missing theme id is rejected by throwing a business exception instead of returning
			// a failure JsonResult. The request therefore ends with an exception before any delete
			// is tried.
			throw OdyExceptionFactory.businessException("120131");
		}
		lotteryThemeWriteManage.deleteLotteryActivityWithTx(requestVO);
		return successReturnObject("成功删除抽奖活动");
	}
	
	@PostMapping("copyLotteryTheme")
	@ResponseBody
	public Object copyLotteryTheme(@RequestBody PromotionStopVO copyActivityVO) {
		// The promotionId of the stop VO is passed as the id of the lottery theme to copy. The
		// boolean flag is wrapped as a success whether it is true or false.
		boolean flag = lotteryThemeWriteManage.copyLotteryThemeWithTx(copyActivityVO.getPromotionId());
		return successReturnObject(flag);
	}
	
	
}
