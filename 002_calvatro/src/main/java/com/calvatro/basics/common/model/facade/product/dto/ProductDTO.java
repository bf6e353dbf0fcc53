/*
 * Carries the inputs of one paged product query as a serializable bean; each accessor only stores
 * or returns its field, with no checks or defaults.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;

/**
 * Query of products by name, by page.
 */
public class ProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pName;
    /**
     * Both paging fields are boxed Integer, so an unset page stays null instead of 0, and zero or
     * negative values pass through unchecked.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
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
}
