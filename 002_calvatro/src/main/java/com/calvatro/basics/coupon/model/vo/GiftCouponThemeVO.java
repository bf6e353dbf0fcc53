/*
 * Serializable bean describing one gift coupon theme: its id, title, alipayActivityId, validity
 * window, amounts, discount settings and issue counts. It holds values only. No getter derives one
 * field from another, so amounts, limits and counts are whatever the filling code put in.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCouponThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alipayActivityId;
    private String themeTitle;
    /**
     * BigDecimal keeps exact decimal amounts. Compare these with compareTo rather than equals,
     * because equals also compares scale, so 2.0 and 2.00 are unequal under equals.
     */
    private BigDecimal couponAmount;
    /**
     * Paired with useUpLimit as two separate BigDecimal limits. Nothing here checks that one is
     * below the other.
     */
    private BigDecimal useLimit;
    private Integer couponDiscountType;
    /**
     * Date is mutable and the setter keeps the caller's object, so later edits to that Date change
     * this theme's window.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Held as an Integer while the amounts use BigDecimal, so it cannot carry a fractional part.
     */
    private Integer couponDiscount;
    private Integer amountRule;
    /**
     * The issued count and totalLimit are stored separately. Nothing here stops drawedCoupons from
     * exceeding totalLimit or computes what remains.
     */
    private Integer drawedCoupons;
    private Integer totalLimit;
    private Integer themeType;
    private Long id;
    private String couponUnit;
    private BigDecimal useUpLimit;

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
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

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public Integer getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(Integer amountRule) {
        this.amountRule = amountRule;
    }

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCouponUnit() {
        return couponUnit;
    }

    public void setCouponUnit(String couponUnit) {
        this.couponUnit = couponUnit;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }
}
