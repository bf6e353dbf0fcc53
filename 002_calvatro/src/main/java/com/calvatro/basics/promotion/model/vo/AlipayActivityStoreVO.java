/*
 * Describes a store by its code, id, name, and a numeric type together with a type name.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class AlipayActivityStoreVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;
    /**
     * Held as a String here, while other classes in this package hold store ids as Long, so
     * converting between the two needs parsing, which fails on text that is not a number.
     */
    private String storeId;
    private String storeName;
    /**
     * storeType and storeTypeName are set separately; nothing keeps the name in step with the
     * number.
     */
    private Integer storeType;
    private String storeTypeName;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getStoreType() {
        return storeType;
    }

    public void setStoreType(Integer storeType) {
        this.storeType = storeType;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

}
