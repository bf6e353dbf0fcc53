/*
 * Reads theme configuration rows for a list of theme ids. The Java parameter couponThemeIds
 * reaches the SQL under the name ids, so the mapped statement must use that name.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponThemeConfigPO rows.
 */
public interface CouponThemeConfigDAO extends ExampleMapper<CouponThemeConfigPO, CouponThemeConfigPOExample> {
    List<CouponThemeConfigPO> queryCouponThemeConfigByGiftPackId(@Param("ids") List<Long> couponThemeIds);
}
