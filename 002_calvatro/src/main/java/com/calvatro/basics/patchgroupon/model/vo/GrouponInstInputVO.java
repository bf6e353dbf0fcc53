/*
 * Paging request for group purchase instances: a patchGrouponId plus currentPage and itemsPerPage.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class GrouponInstInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponId;
    /**
     * Both paging values are boxed and unchecked, so null, zero or negative numbers reach whatever
     * code reads them.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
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
