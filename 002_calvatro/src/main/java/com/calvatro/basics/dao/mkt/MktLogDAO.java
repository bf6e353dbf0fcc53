/*
 * Holds marketing log rows with generic example operations and one lottery behavior lookup.
 */
package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktLogPO;
import java.util.Map;

/**
 * Table mkt_log; custom SQL in mapper/mkt/MktLogDAO.xml.
 */
public interface MktLogDAO extends ExampleMapper<MktLogPO, BaseExample<?>> {
    /**
     * Returns one PO, so at most one row may match.
     */
    MktLogPO queryLotteryBehaviorRecords(Map<String, Object> params);
}
