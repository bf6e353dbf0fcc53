/*
 * Adds a delete, a paged id query and a single lookup on AlipayStoreCouponPO rows to BaseDao.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayStoreCouponPO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponQueryVO;
import com.calvatro.db.mybatis.BaseDao;
import com.github.pagehelper.Page;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayStoreCouponPO rows.
 */
public interface AlipayStoreCouponDao extends BaseDao<AlipayStoreCouponPO> {
    int deleteById(@Param("id") Long id, @Param("companyId") Long companyId);

    /**
     * Returns ids as a PageHelper Page, which also carries paging totals when PageHelper paging is
     * started before the call.
     */
    Page<Long> queryAlipayStoreCoupon(@Param("query") AlipayStoreCouponQueryVO query, @Param("companyId") Long companyId);

    Long selectCouponStorePO(@Param("id") Long id);
}
