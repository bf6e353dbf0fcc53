/*
 * Adds a delete of AlipayStoreRelationPO rows by a list of string activity ids to BaseDao.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayStoreRelationPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayStoreRelationPO rows.
 */
public interface AlipayStoreRelationDao extends BaseDao<AlipayStoreRelationPO> {
    /**
     * The ids are bound as activityIds and the company as companyId.
     */
    int deleteByActivityIdList(@Param("activityIds") List<String> activityIds, @Param("companyId") Long companyId);
}
