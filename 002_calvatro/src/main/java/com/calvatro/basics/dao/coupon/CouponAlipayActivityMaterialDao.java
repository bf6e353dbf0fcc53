package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponAlipayActivityMaterial;
import com.calvatro.db.mybatis.BaseDao;

/**
 * MyBatis mapper of the CouponAlipayActivityMaterial rows.
 */
public interface CouponAlipayActivityMaterialDao extends BaseDao<CouponAlipayActivityMaterial> {

}
