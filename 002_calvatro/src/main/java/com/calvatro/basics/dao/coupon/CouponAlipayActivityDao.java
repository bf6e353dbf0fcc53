/*
 * Adds one parameterless listing to the BaseDao operations, mapping Alipay activity rows straight
 * into view objects rather than into POs.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponAlipayActivityPO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayActivityVO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;

/**
 * MyBatis mapper of the CouponAlipayActivityPO rows.
 */
public interface CouponAlipayActivityDao extends BaseDao<CouponAlipayActivityPO> {
    List<CouponAlipayActivityVO> queryAlipayActivityList();
}
