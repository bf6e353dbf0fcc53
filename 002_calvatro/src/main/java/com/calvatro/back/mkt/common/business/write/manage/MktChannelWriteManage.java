/*
 * Declares add, update and delete operations for marketing channels, each driven by one
 * MktChannelRequestVO.
 */
package com.calvatro.back.mkt.common.business.write.manage;

import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;

/**
 * @Description: 中台业务层  <code>MktChannelWriteManage</code>
 */
public interface MktChannelWriteManage {

    Long addMktChannelWithTx(MktChannelRequestVO requestVO);

    int updateMktChannelByIdWithTx(MktChannelRequestVO requestVO);

    /**
     * Deletion takes the whole request VO rather than an id list.
     */
    int delMktChannelByIdsWithTx(MktChannelRequestVO requestVO);
}
