/*
 * Serializable brand query by name and by a list of merchant ids. Paging is given as the current
 * page and the number of items per page.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Brand query: name and merchants, by page.
 */
public class BrandInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The setter keeps the passed list itself rather than a copy; a null list and an empty list
     * are two different inputs.
     */
    private List<Long> merchantIds;
    /**
     * Paging fields are nullable and unchecked, and this class does not say whether pages count
     * from 0 or 1.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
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
