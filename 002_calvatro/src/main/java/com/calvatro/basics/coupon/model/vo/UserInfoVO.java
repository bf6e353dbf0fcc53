/*
 * Serializable bean for user details: id, name, two phone fields (telphone and mobile), member
 * type and level, a head picture address, a merchant id, and a coupon amount with a coupon name.
 * It only holds values; no accessor formats, checks or derives anything.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class UserInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * Separate from mobile; the two are set independently, so they can differ or either can be
     * null.
     */
    private String telphone;
    private String userName;
    private String memberType;
    /**
     * Boxed Integer, so it is null when never set. Unlike the BigDecimal prices in the cut-price
     * beans, it holds whole numbers only.
     */
    private Integer couponAmount;
    private String headPicUrl;
    private String mobile;
    private Long merchantId;
    /**
     * A String, the same type as memberLevel in ReceiveCouponsPackInputVO, so the value copies
     * across without conversion.
     */
    private String memberLevel;
    private String couponName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public Integer getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(Integer couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
