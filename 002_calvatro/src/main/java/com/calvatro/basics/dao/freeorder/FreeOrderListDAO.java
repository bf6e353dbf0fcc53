/*
 * Reads free order list rows: a summary for a query VO, success counts, lookups by ids or by
 * parameters into condition VOs, and two per-order checks, whether the order is already free and
 * what the user's limit is.
 */
package com.calvatro.basics.dao.freeorder;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPOExample;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryConditionVo;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListDetailVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListQueryVO;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of FreeOrderListPO; custom SQL in mapper/groupon/FreeOrderListDAO.xml. */
public interface FreeOrderListDAO extends ExampleMapper<FreeOrderListPO, FreeOrderListPOExample> {
    FreeOrderListDetailVO queryFreeOrderSummary(FreeOrderListQueryVO query);

    Integer selectActivitySuccessCount(Map<String, Object> params);

    List<FreeOrderActivityQueryConditionVo> selectByIds(Map<String, Object> params);

    List<FreeOrderActivityQueryConditionVo> selectByParams(Map<String, Object> params);

    /**
     * Declared as Boolean, so a statement that finds no row answers null, not false, and callers
     * must handle null separately from true.
     */
    Boolean selectIsOrderAlreadyFree(FreeOrderListBaseDTO order);

    /**
     * Declared as Integer, so it is likewise null when the statement finds no row.
     */
    Integer selectUserLimit(FreeOrderListBaseDTO order);
}
