/*
 * Serializable output of one theme config row: owner by refType and refTheme, the row's type,
 * objectType and text value, company id and row id, all boxed and null when unset.
 */
package com.calvatro.back.mkt.model.dto.output;

import java.io.Serializable;

public class MktThemeConfigOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the input DTO it has no refThemeList, cacheFlg or baseCondition, so copying input to
     * output by property name drops those three.
     */
    private Integer objectType;
    private Integer type;
    private String value;
    private Long refTheme;
    private Integer refType;
    private Long companyId;
    private Long id;

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
