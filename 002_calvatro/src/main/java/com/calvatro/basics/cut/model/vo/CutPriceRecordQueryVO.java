/*
 * Holds id filters and page fields for a record query. initLimitStart and useMaxSize turn the page
 * fields into an offset, using the same defaults as CutPriceInstQueryVO and CutPriceMpQueryVO.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class CutPriceRecordQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long refThemeId;
    private Long refInstId;
    private Long cutUserId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getRefInstId() {
        return refInstId;
    }

    public void setRefInstId(Long refInstId) {
        this.refInstId = refInstId;
    }

    public Long getCutUserId() {
        return cutUserId;
    }

    public void setCutUserId(Long cutUserId) {
        this.cutUserId = cutUserId;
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

    /** Offset of the first row of the asked page (pages count from 1). */
    public int initLimitStart() {
        // A null currentPage, or one below 1, counts as page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // A null or non-positive itemsPerPage counts as 10, so with both unset the offset is (1 -
        // 1) * 10 = 0.
        int size = itemsPerPage == null || itemsPerPage < 1 ? 10 : itemsPerPage;
        // For example, page 2 with 15 per page gives (2 - 1) * 15 = 15.
        return (page - 1) * size;
    }

    /** Asks for all rows in one page. */
    public void useMaxSize() {
        // Resetting the page to 1 keeps the offset at 0 even though the size becomes
        // Integer.MAX_VALUE.
        this.currentPage = 1;
        this.itemsPerPage = Integer.MAX_VALUE;
    }
}
