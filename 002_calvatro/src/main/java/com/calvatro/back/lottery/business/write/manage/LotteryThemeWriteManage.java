/*
 * Declares the write operations for lottery theme activities: adding a theme from a view object,
 * creating award rules, and submitting, auditing, closing, deleting or copying an activity. Add
 * returns a Long and rule creation returns an Integer.
 */
package com.calvatro.back.lottery.business.write.manage;

import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryStatusVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;

public interface LotteryThemeWriteManage {

    /**
     * 根据主题视图对象新增抽奖主题活动
     *
     * @param lotteryThemeViewVO
     */
    Long addLotteryThemeWithTx(LotteryThemeViewVO lotteryThemeViewVO);

    /**
     * 创建抽奖活动规则
     *
     * @param lotteryAwardsRuleViewVO
     */
    Integer createLotteryRuleWithTx(LotteryAwardsRuleViewVO lotteryAwardsRuleViewVO);

    /**
     * 提交抽奖主题活动
     *
     * @param lotteryThemeViewVO
     */
    void submitLotteryActivityWithTx(LotteryThemeViewVO lotteryThemeViewVO);

    /**
     * 审核抽奖主题活动
     *
     * @param lotteryStatusVO
     */
    void auditLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO);

    /**
     * 关闭抽奖活动
     *
     * @param lotteryStatusVO
     */
    void closeLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO);

    /**
     * 删除抽奖活动
     *
     * @param lotteryStatusVO
     */
    void deleteLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO);

    /**
     * Unlike the other operations, copy takes only the theme id rather than a view or status
     * object, and it is the only method here that returns a boolean.
     */
    boolean copyLotteryThemeWithTx(Long themeId);
}
