/*
 * Request object for a merchant query: filter fields and paging settings held in nullable wrappers
 * with plain accessors. Only getStartItem adds logic, turning currentPage and itemsPerPage into a
 * row offset unless an offset was set directly.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class MktMerchantRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long themeRef;
    private Integer merchantType;
    private Long merchantId;
    /**
     * Both id lists are kept and handed back by reference, not copied, so later changes to a
     * caller's list show up in this request.
     */
    private List<Long> merchantIds;
    private List<Long> storeIds;
    private String merchantName;
    private String cityCode;
    private String provinceCode;
    private Integer itemsPerPage;
    private Integer currentPage;

    /**
     * Stays null unless set; the getter then recomputes the offset on every call rather than
     * storing it.
     */
    private Integer startItem;

    /** The first row of the page: startItem when set, else (currentPage - 1) * itemsPerPage. */
    public Integer getStartItem() {
        if (startItem == null && currentPage != null && itemsPerPage != null) {
            // Math.max makes page 0 or below count as page 1, giving offset 0; currentPage 3 with
            // itemsPerPage 20 gives (3 - 1) * 20 = 40. The product is int arithmetic and wraps
            // past Integer.MAX_VALUE.
            return (Math.max(currentPage, 1) - 1) * itemsPerPage;
        }
        // Reached when startItem is set, which then wins over the page fields, or when either page
        // field is null, which yields null.
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
