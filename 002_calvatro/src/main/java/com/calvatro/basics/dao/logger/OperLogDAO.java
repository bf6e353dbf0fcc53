package com.calvatro.basics.dao.logger;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.logger.model.po.OperLogPO;
import com.calvatro.basics.logger.model.po.OperLogPOExample;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterVO;

import java.util.List;

/**
 * Operation records (oper_log).
 */
public interface OperLogDAO extends ExampleMapper<OperLogPO, OperLogPOExample> {

    /**
     * Takes the same input type as selectByVO, so one object can drive both the total and the
     * page.
     */
    int countByVO(OpLogRunningWaterInputVO vo);

    /** The page of records (offset currentPage, count itemsPerPage), newest first. */
    List<OpLogRunningWaterVO> selectByVO(OpLogRunningWaterInputVO vo);
}
