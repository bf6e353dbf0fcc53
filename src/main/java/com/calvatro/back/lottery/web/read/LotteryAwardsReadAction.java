/*
 * Serves two read-only POST endpoints under lotteryAwardsRead. Each takes a JSON request body,
 * passes either the activity id or the whole request to the awards read manager, and wraps the
 * result with BaseAction's successReturnObject. Neither endpoint checks the manager's result.
 */
package com.calvatro.back.lottery.web.read;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.lottery.business.read.manage.LotteryAwardsReadManage;
import com.calvatro.back.lottery.business.read.manage.LotteryDetailReadManage;
import com.calvatro.basics.lottery.model.vo.LotterySelectionRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeRequestVO;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("lotteryAwardsRead")
public class LotteryAwardsReadAction extends BaseAction {

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Resource(name = "lotteryAwardsReadManage")
	LotteryAwardsReadManage lotteryAwardsReadManage;
	@Resource(name = "lotteryDetailReadManage")
	LotteryDetailReadManage lotteryDetailReadManage;

	@PostMapping("queryLotteryAwards")
	@ResponseBody
	public JsonResult queryLotteryAwards(@RequestBody LotteryThemeRequestVO request) {
		// Only the activity id is taken from the theme request. A null id or an empty lookup is
		// still passed to successReturnObject unchanged.
		return successReturnObject(lotteryAwardsReadManage.getLotteryAwardsByThemeId(request.getLotteryActivityId()));
	}
	
	@PostMapping("queryAwardsProduct")
	@ResponseBody
	public JsonResult queryAwardsProduct(@RequestBody LotterySelectionRequestVO request) {
		// The whole selection request is forwarded, so any fields it carries are interpreted by
		// the manager and not by this controller.
		return successReturnObject(lotteryAwardsReadManage.getLotteryPrizeInst(request));
	}
}
