package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponActivityDetailPO;
import com.calvatro.db.mybatis.BaseDao;

/**
 * MyBatis mapper of the CouponActivityDetailPO rows.
 */
public interface CouponActivityDetailDao extends BaseDao<CouponActivityDetailPO> {

}
