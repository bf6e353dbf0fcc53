/*
 * Holds one coupon's code, theme data, value, limits, rule text and status as plain fields for
 * serialization. Every accessor reads or writes a single field with no conversion or check, so
 * values arrive and leave exactly as the producer set them, nulls included. Numeric codes such as
 * couponDiscountType, status and themeType are boxed Integers, and their meanings are not encoded
 * in this class.
 */
package com.calvatro.basics.promotion.model.dto.result;

import com.calvatro.basics.coupon.model.dto.output.CouponLimitDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String couponCode;
    private Integer couponDiscountType;
    private Long couponThemeId;
    /**
     * couponValue, discountUpLimit and useLimit are BigDecimal; compare them with compareTo,
     * because equals also compares scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal couponValue;
    private BigDecimal discountUpLimit;
    /**
     * The Date is stored and returned by reference, so a caller that mutates it with setTime also
     * changes this object's endTime.
     */
    private Date endTime;
    /**
     * Java serialization of this object fails with NotSerializableException unless both the list
     * implementation and its CouponLimitDTO elements are serializable.
     */
    private List<CouponLimitDTO> limitList;
    private String moneyRule;
    /**
     * Unboxing a null status into an int throws NullPointerException, so check for null first.
     */
    private Integer status;
    private String themeTitle;
    private String themeTitleLan2;
    private Integer themeType;
    private BigDecimal useLimit;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public BigDecimal getDiscountUpLimit() {
        return discountUpLimit;
    }

    public void setDiscountUpLimit(BigDecimal discountUpLimit) {
        this.discountUpLimit = discountUpLimit;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public List<CouponLimitDTO> getLimitList() {
        return limitList;
    }

    public void setLimitList(List<CouponLimitDTO> limitList) {
        this.limitList = limitList;
    }

    public String getMoneyRule() {
        return moneyRule;
    }

    public void setMoneyRule(String moneyRule) {
        this.moneyRule = moneyRule;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
