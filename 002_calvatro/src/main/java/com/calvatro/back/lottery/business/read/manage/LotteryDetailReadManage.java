/*
 * Declares a single lookup that returns one lottery record view.
 */
package com.calvatro.back.lottery.business.read.manage;

import com.calvatro.basics.lottery.model.vo.LotteryDetailRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryDetailViewVO;

/**
 * The lookup ID is passed inside a request object rather than as a bare parameter.
 */
public interface LotteryDetailReadManage {

    /**
     * 根据抽奖来ID查询抽奖记录
     * @param requestVO
     * @return
     */
    LotteryDetailViewVO getLotteryDetailById(LotteryDetailRequestVO requestVO);
}
