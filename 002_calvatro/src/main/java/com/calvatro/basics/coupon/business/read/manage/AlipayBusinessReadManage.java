/*
 * Declares read operations for Alipay activity enrollments: a paged activity list, plan and apply
 * details, the stored activity record, and the log entries of an activity. Five of the seven
 * lookups are keyed by a String enrollment id. The log lookup takes an activity id instead, and
 * the apply detail lookup also takes a user id.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.dto.AlipayCouponQueryPlanApplyResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailDTO;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityListRequestDTO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityLogPO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityPO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayActivityVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

public interface AlipayBusinessReadManage {
    /**
     * The request wraps filter criteria of type CouponAlipayActivityListRequestDTO, and the
     * response pages activity view objects.
     */
    PagerResponseVO<CouponAlipayActivityVO> queryAlipayActivityList(PagerRequestVO<CouponAlipayActivityListRequestDTO> pager);

    /**
     * 查询报名页面
     * @param enrollId
     * @return
     */
    CouponActivityPlanDetailResponseDTO queryAlipayActivityPlan(String enrollId);

    /**
     * Apply detail is scoped by both the enrollment id and a Long user id.
     */
    AlipayCouponQueryPlanApplyResponseDTO queryQueryPlanApplyDetail(String enrollId, Long userId);

    List<CouponAlipayActivityLogPO> queryAlipayActivityLog(String activityId);

    /**
     * Returns the persistence object itself rather than a view or DTO.
     */
    CouponAlipayActivityPO getCouponAlipayActivityByEnrollId(String enrollId);

    CouponActivityPlanDetailResponseDTO queryAlipayActivityPlanDetail(String enrollId);

    /**
     * Unlike the two plan methods above, returns a single plan detail DTO, not the response
     * wrapper.
     */
    CouponActivityPlanDetailDTO queryalipayActivityDetailBySubmit(String enrollId);
}
