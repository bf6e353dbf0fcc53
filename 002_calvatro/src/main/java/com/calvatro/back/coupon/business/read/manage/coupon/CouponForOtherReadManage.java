/*
 * Declares read-only coupon theme queries for other services. The list and detail queries take a
 * PagerRequestVO wrapping the criteria type and return a PagerResponseVO of that same type.
 */
package com.calvatro.back.coupon.business.read.manage.coupon;

import com.calvatro.basics.coupon.model.vo.MktOtherThemeDetailVO;
import com.calvatro.basics.coupon.model.vo.MktThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

/**
 * 优惠券服务对外接口
 */
public interface CouponForOtherReadManage {
    /**
     * 分页查询优惠券主题列表
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<MktThemeQueryVO> queryMktThemeList(PagerRequestVO<MktThemeQueryVO> pagerRequestVO);

    /**
     * Looks up a single theme by its Long id instead of paging.
     */
    MktThemeQueryVO queryMktThemeById(Long id);
    /**
     * 优惠券主题详情
     * @return
     */
    PagerResponseVO<MktOtherThemeDetailVO> queryMktThemeDetailList(PagerRequestVO<MktOtherThemeDetailVO> pagerRequestVO);
}
