/*
 * Backs free order activities. It finds the activities active for an order, lists lucky records by
 * a map, counts by query VO and changes status. updateActivityProcessCount counts an order against
 * an activity, and its answer tells whether the order was counted.
 */
package com.calvatro.basics.dao.freeorder;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.freeorder.model.dto.FreeOrderActivityDTO;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;
import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPOExample;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderLuckyVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderViewVO;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of FreeOrderActivityPO; custom SQL in mapper/groupon/FreeOrderActivityDAO.xml. */
public interface FreeOrderActivityDAO extends ExampleMapper<FreeOrderActivityPO, FreeOrderActivityPOExample> {
    int queryFreeOrderCount(FreeOrderActivityQueryVO query);

    /**
     * Picks activities from the order's own data, so the order fields the SQL reads must be set
     * before the call.
     */
    List<FreeOrderActivityDTO> selectActiveActivity(FreeOrderListBaseDTO order);

    List<FreeOrderLuckyVO> selectFreeOrderList(Map<String, Object> params);

    /** Counts the order against the activity while below its free order count; 1 when counted. */
    Integer updateActivityProcessCount(FreeOrderListBaseDTO order);

    /**
     * Answers the rows changed, and 0 when the activity was not updated.
     */
    int updateActivityStatus(FreeOrderActivityDTO activity);
}
