package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPOExample;

/**
 * Table mkt_shared_record; custom SQL in mapper/mkt/MktSharedRecordDAO.xml.
 */
public interface MktSharedRecordDAO extends ExampleMapper<MktSharedRecordPO, MktSharedRecordPOExample> {}
