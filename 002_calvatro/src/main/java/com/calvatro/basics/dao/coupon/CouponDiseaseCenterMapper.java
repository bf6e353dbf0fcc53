/*
 * Removes disease center links by id list within one theme reference, alongside the inherited
 * BaseDao operations. The answer is the number of rows deleted.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponDiseaseCenterPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponDiseaseCenterPO rows.
 */
public interface CouponDiseaseCenterMapper extends BaseDao<CouponDiseaseCenterPO> {
    int deleteByIds(@Param("ids") List<Long> ids, @Param("themeRef") Long themeRef);
}
