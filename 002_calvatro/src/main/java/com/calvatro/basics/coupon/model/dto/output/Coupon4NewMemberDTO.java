/*
 * Serializable bean of seven independent values: a theme id, channel codes, a start time, a
 * date-calculation method, a sign, a discount type and a value. None is derived from another and
 * none is validated, so a reader must handle null in any of them.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Coupon4NewMemberDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long themeId;
    private List<String> channelCodes;
    /**
     * The Date is kept by reference, so changing the caller's Date after setStartTime also changes
     * the value this bean returns.
     */
    private Date startTime;
    private Integer effdateCalcMethod;
    private String couponSign;
    private Integer couponDiscountType;
    /**
     * BigDecimal equality counts scale: 5.0 and 5.00 are unequal under equals, so values should be
     * compared with compareTo.
     */
    private BigDecimal couponValue;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public String getCouponSign() {
        return couponSign;
    }

    public void setCouponSign(String couponSign) {
        this.couponSign = couponSign;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }
}
