/*
 * A serializable paging request holding currentPage and itemsPerPage as Integers that stay null
 * until set.
 */
package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;

public class InternalPurchaseQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No lower bound is checked here, so zero, negative and null values all pass through to
     * whatever reads them.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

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
}
