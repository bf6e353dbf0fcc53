/*
 * Declares read operations for lottery activities: paged draw and winning record queries, per-user
 * and per-theme activity details, award validation, and activity lookup by purchase context.
 * Inputs are a LotteryInputVO, a wrapped DTO, a pager request or raw ids, and results are VOs, POs
 * or a plain String.
 */
package com.calvatro.basics.lottery.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.lottery.model.dto.input.AwardsValidateInputDTO;
import com.calvatro.basics.lottery.model.dto.output.AwardsValidateOutputDTO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.vo.LotteryActivityInfoVO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.calvatro.basics.lottery.model.vo.LotteryInputVO;
import com.calvatro.basics.lottery.model.vo.LotteryReceiveDetailVO;
import com.calvatro.basics.lottery.model.vo.WinningRecordVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.Date;
import java.util.List;

public interface LotteryReadManage {

    /**
     * 查询抽奖记录
     * @param input
     * @return
     */
    PageResultVO<WinningRecordVO> queryLotteryRecordInfo(LotteryInputVO input);

    /**
     * 初始化抽奖配置
     * @param input
     * @return
     */
    LotteryReceiveDetailVO initLotteryReceive(LotteryInputVO input);

    /**
     * 查询奖券详细
     * @param userId 用户id
     * @param themeId 奖券主题id
     * @return
     */
     List<LotteryDrawRecordPO> queryLotteryDrawRecord4UserIdAndRecordId(Long userId, Long themeId);

    /**
     * 查询奖券主题
     * @param input
     * @return
     */
     LotteryActivityInfoVO queryLotteryActivityInfo4ThemeId(LotteryInputVO input);


     /**
      * Takes the same input VO as the theme lookup above but returns only a String rather than an
      * activity VO.
      */
     String queryActivityDescByThemeId(LotteryInputVO input);

     /**
      * Unlike the other queries here, the input arrives wrapped in CommonInputDTO, and the result
      * is a dedicated output DTO.
      */
     AwardsValidateOutputDTO validateLotteryAwards(CommonInputDTO<AwardsValidateInputDTO> input);

    /**
     * Takes a purchase time, a location code and a platform code, and returns raw theme POs rather
     * than view objects.
     */
    List<LotteryThemePO> getLotteryActivityList(Date buyTime,Integer location,String platformCode);

    LotteryActivityInfoVO queryLotteryByUserId(Long userId);

    /**
     * 我中的奖品
     *
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<LotteryDrawRecordVO> queryWinningRecordList(PagerRequestVO<LotteryDrawRecordVO> pagerRequestVO);
}
