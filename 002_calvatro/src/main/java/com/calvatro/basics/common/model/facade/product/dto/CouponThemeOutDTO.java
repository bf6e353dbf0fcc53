/*
 * Serializable description of a coupon theme with its id, title, description, type code, validity
 * window, a rule type with two BigDecimal rule figures, and a use limit. Each field is a plain
 * get/set pair. No check keeps startTime before endTime or ties the rule figures to the rule type.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A coupon theme given as a gift.
 */
public class CouponThemeOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long themeId;
    private String themeTitle;
    private String themeDesc;
    private Integer themeType;
    /**
     * Both Dates are stored and returned by reference, so changing a returned Date also changes
     * this theme's window.
     */
    private Date startTime;
    private Date endTime;
    private Integer ruleType;
    /**
     * BigDecimal keeps rule figures exact. Compare them with compareTo, since equals treats 5.0
     * and 5.00 as different.
     */
    private BigDecimal ruleAmount;
    private BigDecimal ruleVal;
    /**
     * An Integer wrapper, so an unset limit is null rather than 0.
     */
    private Integer useLimit;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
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

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getRuleAmount() {
        return ruleAmount;
    }

    public void setRuleAmount(BigDecimal ruleAmount) {
        this.ruleAmount = ruleAmount;
    }

    public BigDecimal getRuleVal() {
        return ruleVal;
    }

    public void setRuleVal(BigDecimal ruleVal) {
        this.ruleVal = ruleVal;
    }

    public Integer getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(Integer useLimit) {
        this.useLimit = useLimit;
    }
}
