/*
 * Declares the read queries for lottery awards: the award rules of one lottery theme, found by its
 * ID, and a page of prize-winning records that match a selection request.
 */
package com.calvatro.back.lottery.business.read.manage;

import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.lottery.model.vo.LotterySelectionRequestVO;
import com.calvatro.basics.lottery.model.vo.LotterySelectionResponseVO;
import com.calvatro.page.PageResult;

/**
 * The rule lookup takes a bare Long theme ID, while the winner query takes a request object and
 * answers with a PageResult.
 */
public interface LotteryAwardsReadManage {

    /**
     * 根据主题ID查询奖项规则
     * @param lotteryThemeId
     * @return
     */
    LotteryAwardsRuleViewVO getLotteryAwardsByThemeId(Long lotteryThemeId);

    /**
     * 奖项中奖记录查询
     * @param request
     * @return
     */
    PageResult<LotterySelectionResponseVO> getLotteryPrizeInst(LotterySelectionRequestVO request);
}
