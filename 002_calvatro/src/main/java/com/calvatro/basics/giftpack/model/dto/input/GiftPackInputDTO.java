/*
 * Carries a company id and paging values for a gift-pack listing. getStartItem turns the page
 * number and page size into a row offset, filling in defaults for missing values.
 */
package com.calvatro.basics.giftpack.model.dto.input;

import java.io.Serializable;

public class GiftPackInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Stored and returned as set. getStartItem does not read it and uses only currentPage and
     * itemsPerPage.
     */
    private Integer start;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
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


    /** Offset of the page's first row: (currentPage - 1) * itemsPerPage, pages counted from 1 (default 1 and 10). */
    public Integer getStartItem() {
        // A null, zero or negative page number becomes page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // Page 3 with no size gives (3 - 1) * 10 = 20. The default of 10 applies only here, so
        // getItemsPerPage still returns null.
        int size = itemsPerPage == null ? 10 : itemsPerPage;
        return (page - 1) * size;
    }
}
