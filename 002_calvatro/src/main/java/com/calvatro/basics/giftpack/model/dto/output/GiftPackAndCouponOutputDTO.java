/*
 * Holds one coupon entry of a gift pack as returned to a user. It carries its rule type and
 * values, amounts, unit, limits and receive status. These are nullable fields with plain accessors
 * and no logic, so nothing derives couponValue or the limits from the rule fields.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftPackAndCouponOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ruleType and ruleVal are Integer codes stored as given. Nothing here links them to
     * ruleAmount.
     */
    private Integer ruleType;
    private Integer ruleVal;
    /**
     * couponAmount, ruleAmount, couponValue and useUpLimit are BigDecimal. Compare them with
     * compareTo, since equals also compares scale.
     */
    private BigDecimal couponAmount;
    private BigDecimal ruleAmount;
    /**
     * A free string, not parsed or checked against couponValue.
     */
    private String couponUnit;
    private BigDecimal couponValue;
    private Long id;
    /**
     * numLimit and individualLimit are Integer, so null means unset. Neither is checked against
     * the other here.
     */
    private Integer numLimit;
    /**
     * An Integer code set by whoever builds this object. No status logic lives in this class.
     */
    private Integer receiveStatus;
    private Integer individualLimit;
    private BigDecimal useUpLimit;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getRuleVal() {
        return ruleVal;
    }

    public void setRuleVal(Integer ruleVal) {
        this.ruleVal = ruleVal;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getRuleAmount() {
        return ruleAmount;
    }

    public void setRuleAmount(BigDecimal ruleAmount) {
        this.ruleAmount = ruleAmount;
    }

    public String getCouponUnit() {
        return couponUnit;
    }

    public void setCouponUnit(String couponUnit) {
        this.couponUnit = couponUnit;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNumLimit() {
        return numLimit;
    }

    public void setNumLimit(Integer numLimit) {
        this.numLimit = numLimit;
    }

    public Integer getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(Integer receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }
}
