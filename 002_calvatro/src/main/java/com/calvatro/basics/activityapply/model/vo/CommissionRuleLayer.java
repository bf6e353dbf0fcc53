/*
 * One level of a commission rule: an Integer level and its value kept as a String, the same fields
 * DimensionRuleValueDTO has. Both are wrappers and stay null until set.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class CommissionRuleLayer implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer level;
    private String ruleValue;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }
}
