/*
 * A serializable paging request that also carries a store code and a store name as text, all four
 * fields nullable and held as given.
 */
package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;

public class InternalStoreQueryVO implements Serializable {
    /**
     * Integers with no bounds checked here; zero, negative and null values all pass through.
     */
    private Integer currentPage;
    private Integer itemsPerPage;
    /**
     * Text stored as given, with no trimming or case handling.
     */
    private String storeCode;
    private String storeName;

    /**
     * Declared after the instance fields; its position does not affect serialization.
     */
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

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
