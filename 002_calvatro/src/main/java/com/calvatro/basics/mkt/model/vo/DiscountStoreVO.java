package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class DiscountStoreVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> storeCodeList;
    private Long companyId;
    private List<Long> storeIds;
    private Long storeId;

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
}
