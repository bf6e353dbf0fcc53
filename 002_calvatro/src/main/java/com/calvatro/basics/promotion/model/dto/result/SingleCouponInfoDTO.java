/*
 * Serializable snapshot of a single coupon: its id, theme title and type, an amount or discount
 * with its discount type, a use limit, a sold-out flag, and a start and end time. It only stores
 * values and derives none from another. For example, startTime is never checked to come before
 * endTime.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SingleCouponInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer amountRule;
    /**
     * BigDecimal keeps the value exact, unlike double: 0.1 plus 0.2 is exactly 0.3, not
     * 0.30000000000000004.
     */
    private BigDecimal couponAmount;
    private Integer couponDiscount;
    private Integer couponDiscountType;
    /**
     * java.util.Date is mutable and the getter returns the stored instance. Calling setTime on the
     * returned object therefore changes this DTO's end time too, and the same holds for startTime.
     */
    private Date endTime;
    private Long id;
    private Integer soldOut;
    private Date startTime;
    private String themeTitle;
    private Integer themeType;
    private BigDecimal useLimit;

    public Integer getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(Integer amountRule) {
        this.amountRule = amountRule;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(Integer soldOut) {
        this.soldOut = soldOut;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

}
