/*
 * Declares creation, update and criteria-based lookup of marketing sync records.
 */
package com.calvatro.back.mkt.common.business.write.manage;

import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;

import java.util.List;

/**
 * @Description: 中台业务层  <code>MktSyncRecordManage</code>
 */
public interface MktSyncRecordManage {
    void createMktSyncRecordWithTx(MktSyncRecordPO mktSyncRecordPO);
    void updateMktSyncRecordWithTx(MktSyncRecordPO mktSyncRecordPO);
    /**
     * Returns the records matching the conditions built into the MktSyncRecordPOExample.
     */
    List<MktSyncRecordPO> selectByExample(MktSyncRecordPOExample example);
}
