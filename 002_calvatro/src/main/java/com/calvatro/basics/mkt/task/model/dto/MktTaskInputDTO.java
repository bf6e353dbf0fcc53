/*
 * Paged query input for tasks, filtered by companyId, status and name.
 */
package com.calvatro.basics.mkt.task.model.dto;

import java.io.Serializable;

public class MktTaskInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints with defaults, so an untouched request reads page 1 with 10 items, never
     * null; a setter can still store 0 or a negative value, as no range is checked.
     */
    private int currentPage = 1;
    private int itemsPerPage = 10;
    private Long companyId;
    /**
     * Nullable Integer; MktTaskDict lists task status codes 0 to 5.
     */
    private Integer status;
    private String name;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
