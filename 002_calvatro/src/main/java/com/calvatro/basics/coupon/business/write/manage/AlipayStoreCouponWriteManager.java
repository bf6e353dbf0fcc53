package com.calvatro.basics.coupon.business.write.manage;

import com.calvatro.basics.coupon.model.dto.AlipayStoreCouponDTO;

/**
 * Alipay store coupons: save, update, delete, and pull activities and their rules from Alipay.
 */
public interface AlipayStoreCouponWriteManager {
    /**
     * These return Boolean, not boolean, so a caller must allow for null before unboxing.
     */
    Boolean saveAlipayStoreCouponWithTx(AlipayStoreCouponDTO alipayStoreCouponDTO);

    Boolean updateAlipayStoreCouponWithTx(AlipayStoreCouponDTO alipayStoreCouponDTO);

    Boolean deleteWithTx(Long id);

    /**
     * These two methods take no input.
     */
    Boolean saveAlipayActivityWithTx();

    Boolean saveAlipayActivityRuleWithTx();
}
