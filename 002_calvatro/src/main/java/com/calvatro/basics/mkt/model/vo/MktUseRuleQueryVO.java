/*
 * Filter object for use-rule lookups. It holds single values such as ruleType, companyId,
 * limitType, refType and themeRef alongside lists of themeRefs and limitRefs, all nullable with
 * plain accessors and no checks.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class MktUseRuleQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer ruleType;
    /**
     * themeRefs sits beside the single themeRef; this class neither merges nor compares the two,
     * so a caller may set either or both.
     */
    private List<Long> themeRefs;
    /**
     * Like themeRefs, this list is stored and returned by reference, so later changes by the
     * caller show through.
     */
    private List<Long> limitRefs;
    private Long companyId;
    private Integer limitType;
    private Integer refType;
    private Long themeRef;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public List<Long> getThemeRefs() {
        return themeRefs;
    }

    public void setThemeRefs(List<Long> themeRefs) {
        this.themeRefs = themeRefs;
    }

    public List<Long> getLimitRefs() {
        return limitRefs;
    }

    public void setLimitRefs(List<Long> limitRefs) {
        this.limitRefs = limitRefs;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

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
}
