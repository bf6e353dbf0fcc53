/*
 * Holds one row of a referral-code rebate record list (theme, code, order, the two phone numbers,
 * times, rebate value and channel) as a serializable bean whose getters and setters neither check
 * nor convert values.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReferralCodeRebateRecordListOutputVO implements Serializable {
    /**
     * Java serialization compares this number when reading an object back, and it stays 1 across
     * field changes unless it is changed by hand.
     */
    private static final long serialVersionUID = 1L;

    private Long themeId;
    private String themeName;
    private String referralCode;
    private String orderCode;
    /**
     * The order amount is a BigDecimal while rebateValue below is a String, so any arithmetic on
     * the rebate has to parse it first.
     */
    private BigDecimal orderAmount;
    private String rebaterPhoneNumber;
    private String userPhoneNumber;
    /**
     * The Date setters and getters store and hand back the same mutable object, so a caller that
     * changes a returned Date changes this record too.
     */
    private Date useTime;
    private Date updateTime;
    private String rebateValue;
    private String channelCode;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRebaterPhoneNumber() {
        return rebaterPhoneNumber;
    }

    public void setRebaterPhoneNumber(String rebaterPhoneNumber) {
        this.rebaterPhoneNumber = rebaterPhoneNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public Date getUseTime() {
        return useTime;
    }

    public void setUseTime(Date useTime) {
        this.useTime = useTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(String rebateValue) {
        this.rebateValue = rebateValue;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
