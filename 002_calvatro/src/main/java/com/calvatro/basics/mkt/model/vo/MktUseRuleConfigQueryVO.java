/*
 * Query object for use-rule configuration holding four nullable filter values, refType, themeRef,
 * companyId and limitDimension, with plain accessors and no validation or defaults, so an unset
 * filter reads as null.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class MktUseRuleConfigQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;
    private Long companyId;
    /**
     * Integer rather than int, so null can stand for no value given.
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getLimitDimension() {
        return limitDimension;
    }

    public void setLimitDimension(Integer limitDimension) {
        this.limitDimension = limitDimension;
    }
}
