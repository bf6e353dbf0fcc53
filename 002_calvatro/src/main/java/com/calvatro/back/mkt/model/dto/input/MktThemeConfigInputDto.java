/*
 * Serializable input carrying one theme config row's fields plus query options; it only stores
 * values and does no checking. As InternalPurchaseReadManageImpl shows for ref type 9, refType and
 * refTheme name the owner of a row and value holds its payload as text.
 */
package com.calvatro.back.mkt.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class MktThemeConfigInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long refTheme;
    private Integer type;
    private String value;
    private Long companyId;
    /**
     * A list of owner ids beside the single refTheme; the setter keeps the caller's list itself,
     * not a copy.
     */
    private List<Long> refThemeList;
    private Long id;
    private Integer objectType;
    /**
     * cacheFlg and baseCondition are primitive booleans, so they read false when never set, while
     * every boxed field reads null.
     */
    private boolean cacheFlg;
    private boolean baseCondition;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getRefThemeList() {
        return refThemeList;
    }

    public void setRefThemeList(List<Long> refThemeList) {
        this.refThemeList = refThemeList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public boolean isCacheFlg() {
        return cacheFlg;
    }

    public void setCacheFlg(boolean cacheFlg) {
        this.cacheFlg = cacheFlg;
    }

    public boolean isBaseCondition() {
        return baseCondition;
    }

    public void setBaseCondition(boolean baseCondition) {
        this.baseCondition = baseCondition;
    }
}
