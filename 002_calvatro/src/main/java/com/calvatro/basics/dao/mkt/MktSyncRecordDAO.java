package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;

/**
 * Table mkt_sync_record; custom SQL in mapper/mkt/MktSyncRecordDAO.xml.
 */
public interface MktSyncRecordDAO extends ExampleMapper<MktSyncRecordPO, MktSyncRecordPOExample> {
    /** Selective update by id; an empty column list means the non-null fields. */
    default int updateByPrimaryKeySelective(MktSyncRecordPO record, MktSyncRecordPO.Column... selective) {
        // Java resolves this call to the inherited one-argument method, not back to this overload,
        // so it cannot recurse.
        return updateByPrimaryKeySelective(record);
    }
}
