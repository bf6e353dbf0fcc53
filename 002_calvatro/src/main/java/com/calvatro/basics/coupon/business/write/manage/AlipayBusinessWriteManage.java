/*
 * Declares the write operations on Alipay merchant activity plans: enrolment, taking a plan
 * offline, status updates, operation logs and querying an application's detail.
 */
package com.calvatro.basics.coupon.business.write.manage;

import com.calvatro.basics.coupon.model.dto.AlipayCouponQueryPlanApplyResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityEnrollRequestDTO;

/**
 * Enrolment in Alipay merchant activities (plans): enroll, take offline, log and query.
 */
public interface AlipayBusinessWriteManage {
    /**
     * Returns whether the enrolment succeeded, as a primitive boolean.
     */
    boolean enrollPlan(CouponAlipayActivityEnrollRequestDTO couponAlipayActivityEnrollRequest);

    void offlineAlipayActivityPlan(String planId);

    /**
     * Takes the new enrolment status, a memo and the operator.
     */
    void updateAlipayActivityPlan(Long activityId, String enrollStatus, String memo, String operator);

    boolean addCouponAlipayActivityLog(Long activityId, String operateType, String remark, String operator);

    AlipayCouponQueryPlanApplyResponseDTO queryQueryPlanApplyDetail(Long activityId);
}
