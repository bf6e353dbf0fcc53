/*
 * Carries discount-store data with single and list forms for store id and store code, plus the
 * company, row id and store name.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class DiscountStoreVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * List form of storeCode; the getter returns the stored list itself, not a copy.
     */
    private List<String> storeCodeList;
    private Long companyId;
    /**
     * List form of storeId; nothing here keeps it consistent with storeId.
     */
    private List<Long> storeIds;
    private Long storeId;
    private Long id;
    private String storeCode;
    /**
     * Present here and on DiscountStoreExportVO, which lacks companyId and the list fields.
     */
    private String storeName;

    public List<String> getStoreCodeList() {
        return storeCodeList;
    }

    public void setStoreCodeList(List<String> storeCodeList) {
        this.storeCodeList = storeCodeList;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
