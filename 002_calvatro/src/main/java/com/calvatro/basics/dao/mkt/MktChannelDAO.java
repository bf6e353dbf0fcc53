/*
 * Holds channel rows with the example operations and a lookup of the greatest channel code.
 */
package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktChannelPO;
import com.calvatro.basics.mkt.model.po.MktChannelPOExample;
import java.util.Map;

/**
 * Table mkt_channel; custom SQL in mapper/mkt/MktChannelDAO.xml.
 */
public interface MktChannelDAO extends ExampleMapper<MktChannelPO, MktChannelPOExample> {
    /**
     * Filters come from the map; the result is a single String.
     */
    String getMaxChannelCode(Map<String, Object> params);
}
