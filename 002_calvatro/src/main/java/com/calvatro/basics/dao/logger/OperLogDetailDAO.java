package com.calvatro.basics.dao.logger;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.logger.model.po.OperLogDetailPO;
import com.calvatro.basics.logger.model.po.OperLogDetailPOExample;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailVO;

import java.util.List;

/**
 * Steps of operation records (oper_log_detail).
 */
public interface OperLogDetailDAO extends ExampleMapper<OperLogDetailPO, OperLogDetailPOExample> {

    /**
     * Takes the same input type as selectByOpLogRunningWaterDetailInputVO, so one object drives
     * both the total and the page.
     */
    int countByOpLogRunningWaterDetailInputVO(OpLogRunningWaterDetailInputVO vo);

    /** The page of steps (offset currentPage, count itemsPerPage), in time order. */
    List<OpLogRunningWaterDetailVO> selectByOpLogRunningWaterDetailInputVO(OpLogRunningWaterDetailInputVO vo);
}
