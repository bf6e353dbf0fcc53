/*
 * Deletes team disease center links by id list within one theme reference and answers the rows
 * deleted, alongside the inherited BaseDao operations.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponTeamDiseaseCenterPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponTeamDiseaseCenterPO rows.
 */
public interface CouponTeamDiseaseCenterMapper extends BaseDao<CouponTeamDiseaseCenterPO> {
    int deleteByIds(@Param("ids") List<Long> ids, @Param("themeRef") Long themeRef);
}
