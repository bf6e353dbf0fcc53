/*
 * Declares the read queries for lottery themes: one theme view found by its ID, and a page of
 * lottery activities returned as LotteryThemeVO items.
 */
package com.calvatro.back.lottery.business.read.manage;

import com.calvatro.basics.lottery.model.vo.LotteryActivityRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.page.PageResult;

/**
 * The list query takes its LotteryActivityRequestVO filter wrapped in a PagerRequestVO, while the
 * single lookup returns a different view type, LotteryThemeViewVO.
 */
public interface LotteryThemeReadManage {

    /**
     * 根据主题id查询主题
     * @param themeId
     * @return
     */
    LotteryThemeViewVO getLotteryThemeById(Long themeId);

    /**
     * 获取抽奖活动列表
     * @param requestVO
     * @return
     */
    PageResult<LotteryThemeVO> getLotteryActivityList(PagerRequestVO<LotteryActivityRequestVO> requestVO);
}
