/*
 * Describes one coupon theme inside a disease query result: coupon id, discount type and amount,
 * usage limits, title, description, quantity and validity data. DiseaseQueryThemeResultVO holds a
 * list of these. A fixed startTime/endTime window, an effDays count and an effdateCalcMethod
 * Integer all sit side by side. The class computes none of them from the others, so callers decide
 * which fields apply.
 */
package com.calvatro.basics.giftpack.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DiseaseCouponThemeResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponId;
    private Integer effdateCalcMethod;
    private Integer couponDiscountType;
    /**
     * Amounts and limits are BigDecimal, so compare them with compareTo, because equals also
     * compares scale. For example, new BigDecimal("10.0").equals(new BigDecimal("10")) is false,
     * while compareTo returns 0.
     */
    private BigDecimal couponAmount;
    private String themeTitle;
    /**
     * useLimit and useUpLimit are independent fields; nothing here checks how they relate or that
     * either is non-null.
     */
    private BigDecimal useLimit;
    private String themeDesc;
    private Integer themeType;
    private Integer num;
    /**
     * startTime and endTime share their Date objects with the caller, so mutating a Date after
     * setting it also changes this view.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Boxed day count with no range check, so zero, negative values and null are all stored as
     * given.
     */
    private Integer effDays;
    private BigDecimal useUpLimit;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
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

    public Integer getEffDays() {
        return effDays;
    }

    public void setEffDays(Integer effDays) {
        this.effDays = effDays;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }
}
