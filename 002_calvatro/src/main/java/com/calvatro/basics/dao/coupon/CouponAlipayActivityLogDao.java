package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponAlipayActivityLogPO;
import com.calvatro.db.mybatis.BaseDao;

/**
 * MyBatis mapper of the CouponAlipayActivityLogPO rows.
 */
public interface CouponAlipayActivityLogDao extends BaseDao<CouponAlipayActivityLogPO> {

}
