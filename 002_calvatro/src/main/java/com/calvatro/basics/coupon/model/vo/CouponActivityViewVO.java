/*
 * Holds one coupon activity row for display: identifiers, rule and discount codes, amounts,
 * validity dates, limits, counters and a status. All fields are boxed or references with plain
 * accessors, so the bean accepts any mix of values, including nulls and a start time after the end
 * time. Its counter fields are Integers, while CouponActivitySummaryVO uses Long and String for
 * similarly named values, so moving numbers between the two needs explicit conversion.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponActivityViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is a Long while couponThemeIdStr carries an identifier as text; this class does not keep
     * the two in step.
     */
    private Long id;
    private String couponThemeIdStr;
    /**
     * ruleType, couponDiscountType, couponGiveRule, couponType and couponDeductionType are raw
     * Integer codes; this class defines no constants or range checks for them.
     */
    private Integer ruleType;
    private Integer couponDiscountType;
    /**
     * couponAmount and couponAmountExt1 are separate BigDecimals with no arithmetic between them
     * here; each keeps the scale it was set with, so 10 and 10.00 are stored differently.
     */
    private BigDecimal couponAmount;
    private BigDecimal couponAmountExt1;
    private String couponUnit;
    private BigDecimal useUpLimit;
    private String themeTitle;
    private Integer couponGiveRule;
    private Integer couponType;
    private Integer couponDeductionType;
    /**
     * receiveChannelCodes is stored by reference, so a list changed after setReceiveChannelCodes
     * shows the change through the getter; null and empty lists are both accepted.
     */
    private List<String> receiveChannelCodes;
    /**
     * startTime, endTime and createTime are mutable Dates kept by reference, and no ordering
     * between startTime and endTime is checked.
     */
    private Date startTime;
    private Date endTime;
    /**
     * totalLimit and individualLimit are Integers with no check that individualLimit stays within
     * totalLimit or that either is positive.
     */
    private Integer totalLimit;
    private Integer individualLimit;
    /**
     * useLimit is a BigDecimal, unlike the Integer limits above it, and is set independently of
     * useUpLimit.
     */
    private BigDecimal useLimit;
    private Date createTime;
    /**
     * drawedCoupons, sendedCouopns and usedCouopns are boxed Integers; the accessor names follow
     * the field spelling, so any name-based binding must use sendedCouopns and usedCouopns
     * exactly.
     */
    private Integer drawedCoupons;
    private Integer sendedCouopns;
    private Integer usedCouopns;
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCouponThemeIdStr() {
        return couponThemeIdStr;
    }

    public void setCouponThemeIdStr(String couponThemeIdStr) {
        this.couponThemeIdStr = couponThemeIdStr;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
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

    public BigDecimal getCouponAmountExt1() {
        return couponAmountExt1;
    }

    public void setCouponAmountExt1(BigDecimal couponAmountExt1) {
        this.couponAmountExt1 = couponAmountExt1;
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

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public List<String> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<String> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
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

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Integer getSendedCouopns() {
        return sendedCouopns;
    }

    public void setSendedCouopns(Integer sendedCouopns) {
        this.sendedCouopns = sendedCouopns;
    }

    public Integer getUsedCouopns() {
        return usedCouopns;
    }

    public void setUsedCouopns(Integer usedCouopns) {
        this.usedCouopns = usedCouopns;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
