/*
 * Carries one coupon theme's settings and counters as a serializable bean. Every field is a
 * wrapper, collection, BigDecimal or Date that starts null and is read and written only through
 * its own getter and setter pair. No method validates, copies or derives anything, so whatever the
 * caller sets is returned unchanged, including null or a combination of values that disagree.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponThemeQueryOutputDto implements Serializable {
    /**
     * The fixed serialVersionUID lets Java serialization still read older streams after fields are
     * added, leaving the new fields null; changing a field's type breaks that compatibility
     * instead.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The two counter fields keep their spelling in the getter and setter names, so the bean
     * property names derived from these accessors carry it too; renaming only the field or only
     * the accessor breaks property-based mapping.
     */
    private Integer sendedCouopns;
    private Integer usedCouopns;
    private Long id;
    /**
     * The getter hands back the stored list itself, so adding to the returned list changes this
     * object; set a fresh list when an independent copy is needed.
     */
    private List<String> terminalIds;
    private List<String> receiveChannelCodes;
    /**
     * Amounts are BigDecimal, whose equals also compares scale: 10.0 and 10.00 are unequal under
     * equals, yet compareTo returns 0, so compare amounts with compareTo.
     */
    private BigDecimal couponAmount;
    private String couponUnit;
    private String themeTitle;
    private String themeDesc;
    /**
     * Dates are mutable and returned as the same instance, so calling setTime on the value from
     * getStartTime moves this object's start time too; no check keeps startTime before endTime.
     */
    private Date startTime;
    private Date endTime;
    private BigDecimal useLimit;
    /**
     * Count and limit fields are Integer, so unboxing an unset one into an int throws
     * NullPointerException; two boxed values outside -128 to 127, such as 200 and 200, need not be
     * == to each other, so compare them with equals.
     */
    private Integer totalLimit;
    private Integer drawedCoupons;
    /**
     * The type and status codes are plain Integers with no range check; any value that is set,
     * including a negative one, is stored and returned as is.
     */
    private Integer couponDeductionType;
    private Integer couponDiscountType;
    private Integer status;
    private BigDecimal useUpLimit;
    private Integer ruleType;
    private BigDecimal couponAmountExt1;
    private Integer couponGiveRule;
    private Integer couponType;
    private Integer individualLimit;
    private Date createTime;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public List<String> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<String> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponUnit() {
        return couponUnit;
    }

    public void setCouponUnit(String couponUnit) {
        this.couponUnit = couponUnit;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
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

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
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

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getCouponAmountExt1() {
        return couponAmountExt1;
    }

    public void setCouponAmountExt1(BigDecimal couponAmountExt1) {
        this.couponAmountExt1 = couponAmountExt1;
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

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
