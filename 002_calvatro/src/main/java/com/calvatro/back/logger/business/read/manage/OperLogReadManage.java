/*
 * Declares the read-only queries for operation-log running records. One query returns a page of
 * records for an input filter. The other returns a page of detail rows for a detail request.
 */
package com.calvatro.back.logger.business.read.manage;

import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

/**
 * Both queries return PagerResponseVO from the promotion model package, unlike the lottery read
 * interfaces, which return PageResult.
 */
public interface OperLogReadManage {

    /**
     * 查询操作流水
     * @param requestVO
     * @return
     */
    PagerResponseVO<OpLogRunningWaterVO> queryOpRunningWater(OpLogRunningWaterInputVO requestVO);

    /**
     * 查询操作流水详情
     * @param requestVO
     * @return
     */
    PagerResponseVO<OpLogRunningWaterDetailVO> queryOpRunningWaterDetail(OpLogRunningWaterDetailInputVO requestVO);
}
