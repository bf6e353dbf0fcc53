/*
 * Triple of ruleType, limitRef and themeRef in nullable fields with plain accessors; no equals or
 * hashCode is defined, so two instances with the same values stay distinct in sets and maps.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class SelectionRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer ruleType;
    private Long limitRef;
    private Long themeRef;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }
}
