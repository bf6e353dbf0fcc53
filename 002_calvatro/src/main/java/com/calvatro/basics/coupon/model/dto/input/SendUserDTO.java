/*
 * Holds one recipient as a user id, phone, user creation time, channel code and merchant id. It is
 * the element type of the recipient list in SendCouponDTO.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class SendUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * userId and telPhone are independent, and either may be null.
     */
    private Long userId;
    private String telPhone;
    /**
     * The Date is stored and returned as the same mutable instance, so changing it after setting
     * alters this DTO.
     */
    private Date userCreateTime;
    private String channelCode;
    private Long merchantId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public Date getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(Date userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
