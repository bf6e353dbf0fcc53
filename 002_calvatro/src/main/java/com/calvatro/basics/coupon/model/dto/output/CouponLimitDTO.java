/*
 * Serializable bean of three values: a rule type number, a theme id and a Long named limitRef.
 * Each is boxed and null until set, and the class neither checks nor combines them.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class CouponLimitDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer ruleType;
    private Long themeId;
    private Long limitRef;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }
}
