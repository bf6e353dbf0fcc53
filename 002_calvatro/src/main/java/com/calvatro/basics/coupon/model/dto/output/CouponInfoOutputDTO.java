/*
 * Serializable bean describing one coupon for display: an id and code, a theme title and
 * description, a status number, a money-rule string and several times already rendered as strings.
 * It formats nothing itself, because the *Str fields hold whatever text a caller set, so the date
 * format is decided wherever the setters are called. Every field is independent and starts as
 * null.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class CouponInfoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * endTimeStr and startTimeStr are separate from couponEndTimeStr and couponStartTimeStr, and
     * setting one pair never fills the other.
     */
    private String endTimeStr;
    private String startTimeStr;
    private String bindTimeStr;
    /**
     * The boxed status may be null, and a switch on it unboxes it and throws NullPointerException
     * in that case.
     */
    private Integer couponStatus;
    private String couponEndTimeStr;
    private String couponStartTimeStr;
    private String themeDesc;
    private String themeTitle;
    /**
     * couponId and couponCode are not kept in step, so a caller that sets one must set the other
     * itself.
     */
    private Long couponId;
    private String couponCode;
    private String moneyRule;

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getBindTimeStr() {
        return bindTimeStr;
    }

    public void setBindTimeStr(String bindTimeStr) {
        this.bindTimeStr = bindTimeStr;
    }

    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponEndTimeStr() {
        return couponEndTimeStr;
    }

    public void setCouponEndTimeStr(String couponEndTimeStr) {
        this.couponEndTimeStr = couponEndTimeStr;
    }

    public String getCouponStartTimeStr() {
        return couponStartTimeStr;
    }

    public void setCouponStartTimeStr(String couponStartTimeStr) {
        this.couponStartTimeStr = couponStartTimeStr;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getMoneyRule() {
        return moneyRule;
    }

    public void setMoneyRule(String moneyRule) {
        this.moneyRule = moneyRule;
    }
}
