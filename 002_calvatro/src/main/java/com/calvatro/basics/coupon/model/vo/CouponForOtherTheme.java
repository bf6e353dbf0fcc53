/*
 * Serializable bean for a coupon theme: id, titles and descriptions in two language variants, a
 * validity window, an amount and a use limit, total and drawn counts, deduction and discount
 * types, and a status. All accessors pass values through unchanged. Any relation among fields,
 * such as drawedNum not exceeding totalNum or startTime preceding endTime, is left to whoever
 * fills the object.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CouponForOtherTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeTitle;
    /**
     * Each Lan2 field is independent of its base field. Setting themeTitle does not populate
     * themeTitleLan2, so a reader that wants a fallback must apply it itself.
     */
    private String themeTitleLan2;
    private String themeDesc;
    private String themeDescLan2;
    private Date startTime;
    private Date endTime;
    /**
     * amount and useLimit are BigDecimal values. Compare them with compareTo, because equals
     * treats 5 and 5.0 as different.
     */
    private BigDecimal amount;
    private BigDecimal useLimit;
    /**
     * Remaining stock is not stored; a caller computes it. For example, totalNum 100 minus
     * drawedNum 30 gives 70, after both have been checked for null.
     */
    private Integer totalNum;
    private Integer drawedNum;
    private Integer couponDeductionType;
    private Integer couponDiscountType;
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getThemeTitleLan2() {
        return themeTitleLan2;
    }

    public void setThemeTitleLan2(String themeTitleLan2) {
        this.themeTitleLan2 = themeTitleLan2;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getThemeDescLan2() {
        return themeDescLan2;
    }

    public void setThemeDescLan2(String themeDescLan2) {
        this.themeDescLan2 = themeDescLan2;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getDrawedNum() {
        return drawedNum;
    }

    public void setDrawedNum(Integer drawedNum) {
        this.drawedNum = drawedNum;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
