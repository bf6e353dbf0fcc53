/*
 * Carries an Integer-to-Integer ruleLimitMap together with refType, themeRef, companyId and
 * userId, in nullable fields with plain accessors.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MktUseRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared as HashMap rather than Map, so the setter accepts only HashMap instances; it is
     * stored and returned by reference, and HashMap permits a null key and null values.
     */
    private HashMap<Integer,Integer> ruleLimitMap;
    private Integer refType;
    private Long themeRef;
    private Long companyId;
    private Long userId;

    public HashMap<Integer,Integer> getRuleLimitMap() {
        return ruleLimitMap;
    }

    public void setRuleLimitMap(HashMap<Integer,Integer> ruleLimitMap) {
        this.ruleLimitMap = ruleLimitMap;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
