/*
 * Carries one result record: a result code, an activity id, a title, two decimal amounts, a
 * discount type code and a start and end time. Each field has a plain getter and setter that store
 * and return the value unchanged. Nothing is validated, so null is allowed everywhere, and any
 * consistency between fields, such as start before end, is left to callers.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AlipayAppletAvailableVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String consultResultCode;
    private String activityId;
    private String themeTitle;
    /**
     * BigDecimal keeps the exact scale the caller gave, so compare amounts with compareTo; equals
     * also compares scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal couponValue;
    private BigDecimal useLimit;
    /**
     * Kept as a raw Integer code; this class defines no mapping from code to meaning and no range
     * check.
     */
    private Integer couponDiscountType;
    /**
     * Date is mutable and the setter keeps the caller's instance, so changing that Date after
     * setting it also changes what getStartTime returns; the same holds for endTime.
     */
    private Date startTime;
    private Date endTime;

    public String getConsultResultCode() {
        return consultResultCode;
    }

    public void setConsultResultCode(String consultResultCode) {
        this.consultResultCode = consultResultCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
