/*
 * Paged query for selections: nullable filter fields with plain accessors, and a getStartItem that
 * turns currentPage and itemsPerPage into a row offset when none was set.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class MktSelectionRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;
    private Integer ruleType;
    private Integer currentPage;
    private Integer itemsPerPage;
    private Long limitRef;
    private String refDescription;
    private String extendRef;

    /**
     * Null until setStartItem is called; while null, the offset is derived on each read, so
     * changing currentPage later still moves it.
     */
    private Integer startItem;

    /** The first row of the page: startItem when set, else (currentPage - 1) * itemsPerPage. */
    public Integer getStartItem() {
        // If startItem is null and either page field is also null, no offset can be derived and
        // the method returns null.
        if (startItem == null && currentPage != null && itemsPerPage != null) {
            // Pages below 1 are clamped to 1, so currentPage 0 with itemsPerPage 10 gives 0, and
            // currentPage 4 gives 30. Large values wrap, since the multiplication is int
            // arithmetic.
            return (Math.max(currentPage, 1) - 1) * itemsPerPage;
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public String getRefDescription() {
        return refDescription;
    }

    public void setRefDescription(String refDescription) {
        this.refDescription = refDescription;
    }

    public String getExtendRef() {
        return extendRef;
    }

    public void setExtendRef(String extendRef) {
        this.extendRef = extendRef;
    }
}
