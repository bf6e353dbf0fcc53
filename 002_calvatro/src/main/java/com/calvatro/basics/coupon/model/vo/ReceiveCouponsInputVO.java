/*
 * Serializable request bean for receiving coupons, holding fourteen fields: a coupon theme id kept
 * as a String, user and platform ids, a source code, a phone number with a verify code and captcha
 * type, a group id, and the String codes ut, deviceInd, redeemCode, channelCode, shareCode and
 * command. Each field has one getter and one setter and no validation, so any of them may be null
 * when read.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class ReceiveCouponsInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String here, while SendedAndUsedCouponsVO stores its couponThemeId as a Long, so
     * values must be converted when moved between the two.
     */
    private String couponThemeId;
    private Long userId;
    private Long platformId;
    /**
     * Boxed Integer: it is null when unset, and unboxing it to an int then throws a
     * NullPointerException.
     */
    private Integer source;
    private String cellNo;
    /**
     * Set independently of cellNo; the bean does not check that either is present or that the two
     * belong together.
     */
    private String verifyCode;
    private String captchasType;
    private Long groupId;
    private String ut;
    private String deviceInd;
    private String redeemCode;
    private String channelCode;
    private String shareCode;
    private String command;

    public String getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(String couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getCaptchasType() {
        return captchasType;
    }

    public void setCaptchasType(String captchasType) {
        this.captchasType = captchasType;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public String getDeviceInd() {
        return deviceInd;
    }

    public void setDeviceInd(String deviceInd) {
        this.deviceInd = deviceInd;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
