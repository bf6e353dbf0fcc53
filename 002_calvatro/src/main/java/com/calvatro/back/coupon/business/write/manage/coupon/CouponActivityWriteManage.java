/*
 * Declares write operations on coupon activities, with separate methods for plain and Alipay-style
 * activities. It covers creating, updating and copying them, moving them through submit-for-audit,
 * pass and not-pass, and closing or deleting them. It also covers generating coupons or redeem
 * codes, batch sending, gift-pack audits, and recording an Alipay activity's status against its
 * id.
 */
package com.calvatro.back.coupon.business.write.manage.coupon;

import com.calvatro.basics.coupon.model.dto.input.BatchSendCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayViewVO;
import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import com.calvatro.basics.coupon.model.vo.CouponStatusVO;
import com.calvatro.basics.coupon.model.vo.CouponViewVO;
import com.calvatro.basics.coupon.model.vo.GenerateCooperationCouponVO;
import com.calvatro.basics.coupon.model.vo.GenerateCouponVO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;

public interface CouponActivityWriteManage{

    //创建一个活动
    Long createCouponActivityWithTx(CouponViewVO couponViewVOCache);

    String uploadCouponAlipayPicture(CouponPictureVO couponPictureVO);

    Long createCouponAlipayActivityWithTx(CouponAlipayViewVO couponAlipayViewVOCache);

    void simpleUpdateCouponByIdWithTx(CouponViewVO couponViewVOCache);

    Long updateCouponActivityWithTx(CouponViewVO couponViewVOCache);

    Long updateCouponAlipayActivityWithTx(CouponAlipayViewVO couponAlipayViewVOCache);

    Long couponActivitySubmitAuditWithTx(CouponViewVO couponViewVOCache);

    Long couponActivityAuditPassWithTx(CouponStatusVO couponStatusVO);

    Long couponActivityAuditNotPassWithTx(CouponStatusVO couponStatusVO);

    /**
     * The result is typed as Object, so a caller must know which concrete type an implementation
     * hands back.
     */
    Object generateCouponsWithTx(GenerateCouponVO generateCouponVO);
	
	/**
     * 生成优惠券兑换码(合作商)
     * @param generateCooperationCouponVO
     * @param companyId
     * @param stustus 状态
     * @return
     */
    public Object generateRedeemCodesWithTx(GenerateCooperationCouponVO generateCooperationCouponVO,Long companyId,Long stustus);

    void closeCouponThemeWithTx(Long id);

    void deleteCouponThemeWithTx(Long id);

    /**
     * The New methods take the same input types as the create and update methods above, so each
     * operation has two entry points.
     */
    Long createCouponActivityNewWithTx(CouponViewVO couponViewVOCache);

    Long createCouponAlipayActivityNewWithTx(CouponAlipayViewVO couponAlipayViewVOCache);

    Long updateCouponActivityNewWithTx(CouponViewVO couponViewVOCache);

    Long updateCouponAlipayActivityNewWithTx(CouponAlipayViewVO couponAlipayViewVOCache);

    Long copyCouponThemeWithTx(Long id);

    Object batchSendCoupons(BatchSendCouponDTO batchSendCouponDTO);

    Long giftPackAuditPassWithTx(GiftPackVO giftPackVO);
    Long giftPackSubmitAuditWithTx(GiftPackVO giftPackVO);

    Integer updateAlipayActivityStatus(String alipayActivityId, Integer status, String errorMsg);

    /**
     * Takes the coupon theme record together with the Alipay activity id it belongs to and returns
     * nothing.
     */
    void saveCouponAndSendAlipayCoupon(CouponThemePO po, String alipayActivityId);
}
