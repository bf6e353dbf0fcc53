/*
 * Declares one call that sends a coupon theme to a union id's user.
 */
package com.calvatro.back.mkt.coupon;

public interface MktSyncSendCouponManage {

    Long sendCouponByUnionId(String unionId, Long couponThemeId, Long companyId);

}
