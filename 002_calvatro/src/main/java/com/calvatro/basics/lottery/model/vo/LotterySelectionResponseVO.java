/*
 * Wraps a single CouponThemeRefVO as a serializable reply. It has no other state and no logic
 * beyond its getter and setter.
 */
package com.calvatro.basics.lottery.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponThemeRefVO;
import java.io.Serializable;

public class LotterySelectionResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CouponThemeRefVO couponThemeVO;

    public CouponThemeRefVO getCouponThemeVO() {
        return couponThemeVO;
    }

    public void setCouponThemeVO(CouponThemeRefVO couponThemeVO) {
        this.couponThemeVO = couponThemeVO;
    }
}
