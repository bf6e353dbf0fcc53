/*
 * Wraps a query object of any type T with a company id and paging values, so one request class can
 * carry different filters.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PagerRequestVO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer companyId;
    private Integer currentPage;
    private Integer itemsPerPage;
    /**
     * obj is typed T, so serializing a request succeeds only when the object placed here is itself
     * serializable; otherwise writeObject throws NotSerializableException.
     */
    private T obj;
    /**
     * startItem is not derived from currentPage and itemsPerPage.
     */
    private Integer startItem;

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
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

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

}
