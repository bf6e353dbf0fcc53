/*
 * Declares read operations behind the Alipay theme coupon pages. They cover coupons matched to
 * selected medicines, a predicted cart price, store coupon receive lists, stores offering coupons,
 * and cart products for a coupon. Each method takes one request object from the ody.soa promotion
 * request package and returns view objects. The last method instead takes a list of such requests
 * in a single call.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.vo.AlipayThemeCartListStoreVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeCartVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeCouponVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeSearchVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeStoreVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeUseVO;

import java.util.List;

import ody.soa.promotion.request.AlipayThemeCartListCouponRequset;
import ody.soa.promotion.request.AlipayThemeCartRequset;
import ody.soa.promotion.request.AlipayThemeCouponRequset;
import ody.soa.promotion.request.AlipayThemeSearchRequset;
import ody.soa.promotion.request.AlipayThemeStoreRequset;
import ody.soa.promotion.request.AlipayThemeUseRequset;

public interface AlipayThemeReadManage {
    /**
     * 获取优惠券依据已选药品信息
     * @param request
     * @return
     */
    List<AlipayThemeSearchVO> getAlipayThemeCouponList(AlipayThemeSearchRequset request);

    /**
     * 购物车预测价计算
     */

    AlipayThemeCartVO calculateCartPredictPrice(AlipayThemeCartRequset request);


    /**
     * 店铺领券列表
     *
     * @param request 请求参数
     * @return List<AlipayThemeCouponVO>
     */
    List<AlipayThemeCouponVO> getAlipayThemeCouponReceiveList(AlipayThemeCouponRequset request);

    /**
     * 获取支付宝可领取优惠券店铺列表
     *
     * @param request request
     * @return List<AlipayThemeStoreVO>
     */
    List<AlipayThemeStoreVO> getAlipayThemeCouponStoreList(AlipayThemeStoreRequset request);

    /**
     * 获取购物车中商品列表
     *
     * @param request request
     * @return AlipayThemeUseVO
     */
    AlipayThemeUseVO getProductListToAlipayThemeCoupon(AlipayThemeUseRequset request);
    /**
     * Batch method: accepts many cart-list coupon requests at once and returns one flat list of
     * store view objects.
     */
    List<AlipayThemeCartListStoreVO> getCartListStoreCouponsReceive(List<AlipayThemeCartListCouponRequset> list);

}
