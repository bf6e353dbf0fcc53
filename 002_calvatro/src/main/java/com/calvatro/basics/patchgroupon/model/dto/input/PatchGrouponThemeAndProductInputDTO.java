/*
 * Carries paging values and a list of Long frondIds as a mutable, Serializable bean.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponThemeAndProductInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other paging inputs here, there is no startItem, so any offset has to be computed
     * by the reader from currentPage and itemsPerPage.
     */
    private Integer currentPage;
    private Integer itemsPerPage;
    private List<Long> frondIds;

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

    public List<Long> getFrondIds() {
        return frondIds;
    }

    public void setFrondIds(List<Long> frondIds) {
        this.frondIds = frondIds;
    }
}
