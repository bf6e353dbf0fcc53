/*
 * Carries the inputs for sending to a single user. These are a user id and phone, and the coupon
 * theme as an id, as a CouponThemePO and as a list of CouponThemePO. It also holds platform,
 * device, channel, quantity, operator, order code, redeem code and a second user id. It is a plain
 * bean, so each field starts null and no field depends on another. successMsg is an ordinary
 * String field, so the object can carry a message alongside its inputs.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.po.CouponThemePO;
import java.io.Serializable;
import java.util.List;

public class SendCouponToAUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long couponThemeId;
    private Integer source;
    private String telPhone;
    private Integer platformId;
    private String deviceMac;
    /**
     * couponTheme and couponThemes can both be set alongside couponThemeId, and nothing here keeps
     * the three consistent.
     */
    private CouponThemePO couponTheme;
    private String channelCode;
    /**
     * num is an Integer, so null and zero are distinct, and no range check applies.
     */
    private Integer num;
    private String successMsg;
    /**
     * operator is a Long, so it holds a numeric id rather than a name.
     */
    private Long operator;
    private String orderCode;
    private List<CouponThemePO> couponThemes;
    private String redeemCode;
    /**
     * anotherUserId is independent of userId; the two may be equal, and either may be null.
     */
    private Long anotherUserId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public CouponThemePO getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(CouponThemePO couponTheme) {
        this.couponTheme = couponTheme;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<CouponThemePO> getCouponThemes() {
        return couponThemes;
    }

    public void setCouponThemes(List<CouponThemePO> couponThemes) {
        this.couponThemes = couponThemes;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public Long getAnotherUserId() {
        return anotherUserId;
    }

    public void setAnotherUserId(Long anotherUserId) {
        this.anotherUserId = anotherUserId;
    }
}
