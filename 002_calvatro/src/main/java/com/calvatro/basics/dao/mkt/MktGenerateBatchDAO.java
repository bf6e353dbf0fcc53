package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktGenerateBatchPO;

/**
 * Table mkt_generate_batch; custom SQL in mapper/mkt/MktGenerateBatchDAO.xml.
 */
public interface MktGenerateBatchDAO extends ExampleMapper<MktGenerateBatchPO, BaseExample<?>> {}
