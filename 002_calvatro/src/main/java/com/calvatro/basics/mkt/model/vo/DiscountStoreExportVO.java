/*
 * Carries one discount-store row for export: row id, store id, code and name, an availability flag
 * and a version number.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class DiscountStoreExportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long storeId;
    private String storeCode;
    private String storeName;
    /**
     * A boxed Integer, so it may be null; unboxing a null into int throws NullPointerException.
     */
    private Integer isAvailable;
    /**
     * A plain Integer with no increment logic in this class; its value comes only from
     * setVersionNo.
     */
    private Integer versionNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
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

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
