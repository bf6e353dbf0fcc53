/*
 * Input for a single-product limit rule: a reference type and themeRef, a rule type, a limit
 * dimension, and a list of DictionaryDto id and text pairs as the rule entries.
 */
package com.calvatro.basics.mkt.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class SingleProductLimitRuleInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;
    private Integer ruleType;
    /**
     * ruleList is null until set and is stored and returned by reference, so edits made through
     * the getter change this object's list.
     */
    private List<DictionaryDto> ruleList;
    /**
     * All codes here are boxed Integers with no range checks; reading meaning into their values is
     * left to callers.
     */
    private Integer limitDimension;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public List<DictionaryDto> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<DictionaryDto> ruleList) {
        this.ruleList = ruleList;
    }

    public Integer getLimitDimension() {
        return limitDimension;
    }

    public void setLimitDimension(Integer limitDimension) {
        this.limitDimension = limitDimension;
    }
}
