/*
 * Stores CouponOrderMpPO rows. Besides the inherited example calls, batchInsertCouponOrderMp
 * writes a whole list in one statement, where the SQL sees it as list.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponOrderMpPO;
import com.calvatro.basics.coupon.model.po.CouponOrderMpPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponOrderMpPO rows.
 */
public interface CouponOrderMpDAO extends ExampleMapper<CouponOrderMpPO, CouponOrderMpPOExample> {
    int batchInsertCouponOrderMp(@Param("list") List<CouponOrderMpPO> list);
}
