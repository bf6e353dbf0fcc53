/*
 * Serializable input pairing an owner (refType, themeRef) with an Integer-to-Integer rule map.
 */
package com.calvatro.back.mkt.model.dto.input;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SelectionLimitInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Typed as HashMap rather than Map, so callers must pass a HashMap; null until set, and the
     * setter keeps the given map itself.
     */
    private HashMap<Integer,Integer> ruleLimitMap;
    private Integer refType;
    private Long themeRef;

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
}
