/*
 * Declares admin-side reads for Alipay store coupons: a paged list filtered by a query VO, and two
 * lookups keyed by a Long id. Those two return the area merchants a coupon applies to, as plain
 * strings, and the coupon's detail.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponQueryVO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

public interface AlipayStoreCouponReadManager {
    /**
     * 后台-获取店铺优惠券列表
     * @param params
     * @return
     */
    PagerResponseVO<AlipayStoreCouponVO> queryAlipayStoreCouponList(PagerRequestVO<AlipayStoreCouponQueryVO> params);

    /**
     * 后台-获取适用区域商家
     * @param id
     * @return
     */
    List<String> querySelectArea(Long id);

    /**
     * 后台-查看支付宝优惠券详情
     * @param id
     * @return
     */
    AlipayStoreCouponVO getDetail(Long id);
}
