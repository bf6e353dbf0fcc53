/*
 * Carries a refType and a themeRef as one serializable value. Both are boxed, so either may be
 * null when unset, and nothing here checks them.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class SelectionLimitUpdateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;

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
