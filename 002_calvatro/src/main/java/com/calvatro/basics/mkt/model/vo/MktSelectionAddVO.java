/*
 * Input for adding selections: a refType/themeRef pair and a ruleType shared by the batch, plus a
 * list of MktSelectionResponseVO entries, held in plain nullable fields.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class MktSelectionAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;
    private Integer ruleType;
    /**
     * The list is stored and returned as the same reference; a null or empty list is accepted here
     * without any check.
     */
    private List<MktSelectionResponseVO> selectionList;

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

    public List<MktSelectionResponseVO> getSelectionList() {
        return selectionList;
    }

    public void setSelectionList(List<MktSelectionResponseVO> selectionList) {
        this.selectionList = selectionList;
    }
}
