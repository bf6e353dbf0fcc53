package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.Map;

/**
 * MyBatis mapper of the CouponLogHoldPO rows.
 */
public interface CouponLogHoldDAO extends ExampleMapper<CouponLogHoldPO, CouponLogHoldPOExample> {

}
