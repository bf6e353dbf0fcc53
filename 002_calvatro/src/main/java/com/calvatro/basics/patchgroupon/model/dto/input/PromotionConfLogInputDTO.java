/*
 * Carries two paging values, a page number and a page size, as nullable Integers with pass-through
 * getters and setters; nothing here sets a default or checks their range.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;

public class PromotionConfLogInputDTO implements Serializable {
    private Integer currentPage;
    private Integer itemsPerPage;

    private static final long serialVersionUID = 1L;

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
