/*
 * Pairs a limitRef id with its ruleType and limitRefName text in nullable fields with plain
 * accessors; nothing ties the name to the id, so callers keep them consistent.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class MktUseRuleEnrollVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long limitRef;
    private Integer ruleType;
    private String limitRefName;

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public String getLimitRefName() {
        return limitRefName;
    }

    public void setLimitRefName(String limitRefName) {
        this.limitRefName = limitRefName;
    }
}
