/*
 * Passes sync records straight to MktSyncRecordDAO for insert, selective update by primary key and
 * query by example, adding no checks or mapping of its own.
 */
package com.calvatro.back.mkt.common.business.write.manage.impl;

import com.calvatro.back.mkt.common.business.write.manage.MktSyncRecordManage;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* @Description 同步记录
**/
@Service("mktSyncRecordManage")
public class MktSyncRecordManageImpl implements MktSyncRecordManage {
    
    @Autowired
    private MktSyncRecordDAO mktSyncRecordDAO;

    /**
     * 创建同步记录
     */
    @Override
    public void createMktSyncRecordWithTx(MktSyncRecordPO record){
        mktSyncRecordDAO.insert(record);
    }
    
    @Override
    public void updateMktSyncRecordWithTx(MktSyncRecordPO record) {
        // Only the non-null fields of the record are written, and the row is matched by the
        // record's id.
        mktSyncRecordDAO.updateByPrimaryKeySelective(record);
    }
    
    @Override
    public  List<MktSyncRecordPO> selectByExample(MktSyncRecordPOExample example) {
        return mktSyncRecordDAO.selectByExample(example);
    }
}
