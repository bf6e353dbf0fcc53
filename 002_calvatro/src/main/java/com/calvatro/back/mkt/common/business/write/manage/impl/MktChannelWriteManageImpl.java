/*
 * Writes marketing channel rows through MktChannelDAO. It inserts a mapped request, updates
 * selectively by primary key, and soft-deletes a list of ids. Each method builds a persistence
 * object, either mapped from the request or set up by hand, and hands it straight to the DAO.
 */
package com.calvatro.back.mkt.common.business.write.manage.impl;

import com.calvatro.back.mkt.common.business.write.manage.MktChannelWriteManage;
import com.calvatro.basics.dao.mkt.MktChannelDAO;
import com.calvatro.basics.mkt.model.po.MktChannelPO;
import com.calvatro.basics.mkt.model.po.MktChannelPOExample;
import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* @Description 广告渠道
**/
@Service("mktChannelWriteManage")
public class MktChannelWriteManageImpl implements MktChannelWriteManage {
    
    @Autowired
    private MktChannelDAO mktChannelDAO;
    
    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 新增广告渠道
     */
    @Override
    public Long addMktChannelWithTx(MktChannelRequestVO requestVO) {
        MktChannelPO record = BeanMapper.map(requestVO, MktChannelPO.class);
        mktChannelDAO.insert(record);
        // Reads the id back from the same record after the insert, so it is non-null only if the
        // insert writes the generated key onto it.
        return record.getId();
    }


    /**
     * 根据id更新广告渠道
     */
    @Override
    public int updateMktChannelByIdWithTx(MktChannelRequestVO requestVO) {
        MktChannelPO record = BeanMapper.map(requestVO, MktChannelPO.class);
        // The selective update writes only the non-null fields of the mapped record and matches
        // rows by the record's id. A request without an id therefore cannot target a row.
        return mktChannelDAO.updateByPrimaryKeySelective(record);
    }

    /**
     * 根据id数组删除广告渠道
     */
    @Override
    public int delMktChannelByIdsWithTx(MktChannelRequestVO requestVO) {
        List<Long> ids = requestVO.getIds();
        // A null or empty id list is rejected before any update, so the DAO never receives an
        // empty IN list.
        if (Collections3.isEmpty(ids)) {
            throw OdyExceptionFactory.businessException("050036");
        }
        MktChannelPO record = new MktChannelPO();
        record.setIsDeleted(1); // 是否已删除（0:未删除；1:已删除）
        MktChannelPOExample example = new MktChannelPOExample();
        // Only rows that are still undeleted match, so ids already deleted are not counted. For
        // example, ids [5, 6] with 6 already deleted mark one row.
        example.createCriteria().andIdIn(ids).andIsDeletedEqualTo(0);
        return mktChannelDAO.updateByExampleSelective(record, example);
    }

}
