/*
 * Declares one read operation that lists share-info records for a company, filtered by a recommend
 * type.
 */
package com.calvatro.back.mkt.common.business.read.manage;

import com.calvatro.basics.coupon.model.po.MktShareInfoPO;

import java.util.List;

public interface MktShareInfoReadManage {

    /**
     * 查询分享信息列表
     *
     * @param companyId
     * @param recommendType
     */
    List<MktShareInfoPO> getShareInfoPoList(Long companyId, Integer recommendType);

}
