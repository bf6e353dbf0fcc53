/*
 * Manages coupon-to-user rows: batch insert and batch update by id, binding coupons to a new user,
 * clearing a user's list, phone number changes, and counts and listings driven by a map of
 * filters, alongside the inherited example calls.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.CouponUserCountVO;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponUserPO rows.
 */
public interface CouponUserDAO extends ExampleMapper<CouponUserPO, CouponUserPOExample> {
    int receiveCouponsCountBy(@Param("couponThemeId") Long couponThemeId, @Param("userId") Long userId, @Param("orderCode") String orderCode);

    int batchUpdateById(@Param("list") List<CouponUserPO> list);

    int bindCouponsToNewUser(Map<String, Object> params);

    /**
     * The deleted flag is passed in rather than fixed, and the change is scoped by user, company
     * and deduction type. It answers the rows changed.
     */
    int clearCouponList(@Param("isDeleted") Integer isDeleted, @Param("userId") Long userId, @Param("companyId") Long companyId, @Param("couponDeductionType") Integer couponDeductionType);

    int generateBatch(@Param("list") List<CouponUserPO> list);

    List<CouponUserCountVO> getCouponUserCount(Map<String, Object> params);

    List<CouponUserPO> queryAllCouponUserByConditions(Map<String, Object> params);

    List<CouponUserPO> queryCouponUserByConditions(Map<String, Object> params);

    List<Long> queryCouponUserIdByCouponIds(Map<String, Object> params);

    /**
     * Rewrites the stored phone number from one value to another for a single user in one company,
     * and answers the rows changed.
     */
    int updateTellPhone(@Param("fromTellPhone") String fromTellPhone, @Param("toTellPhone") String toTellPhone, @Param("userId") Long userId, @Param("companyId") Long companyId);
}
