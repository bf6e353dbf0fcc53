/*
 * Serializable bean pairing a channel code with a coupon count and a redeem code type, exposed
 * through plain getters and setters with no checks.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponChannelVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The Integer fields start null, so arithmetic on couponNum needs a null check before
     * unboxing.
     */
    private Integer couponNum;
    private String channelCode;
    private Integer redeemCodeType;

    public Integer getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(Integer couponNum) {
        this.couponNum = couponNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getRedeemCodeType() {
        return redeemCodeType;
    }

    public void setRedeemCodeType(Integer redeemCodeType) {
        this.redeemCodeType = redeemCodeType;
    }
}
