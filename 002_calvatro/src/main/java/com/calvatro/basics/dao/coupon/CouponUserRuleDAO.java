/*
 * Tracks the per-user rule counts of a coupon theme: batch inserts, a count update for a set of
 * users within one theme and company, and a count sync for one row by id.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponUserRulePO rows.
 */
public interface CouponUserRuleDAO extends ExampleMapper<CouponUserRulePO, CouponUserRulePOExample> {
    int generateBatchInsert(@Param("list") List<CouponUserRulePO> list);

    int generateBatchUpdateCount(@Param("themeId") Long themeId, @Param("userIds") List<Long> userIds, @Param("count") Integer count, @Param("companyId") Long companyId);

    int synCouponUserRule(@Param("id") Long id, @Param("count") Integer count, @Param("companyId") Long companyId);
}
