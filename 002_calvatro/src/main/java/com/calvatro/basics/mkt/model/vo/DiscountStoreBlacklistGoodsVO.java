/*
 * Carries discount-store blacklist goods data, with single values and list forms side by side for
 * store id, mpId and mpCode, plus company, barcode, merchant, price, brand, category and unit
 * fields.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscountStoreBlacklistGoodsVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * List form of mpId; the getter returns the stored list itself, so a caller's changes to it
     * show up here.
     */
    private List<Long> mpIds;
    /**
     * Can be set alongside or instead of storeId; nothing here keeps the two consistent.
     */
    private List<Long> storeIds;
    /**
     * List form of mpCode; it may be null, since nothing here initializes any list field.
     */
    private List<String> mpCodeList;
    private String mpCode;
    private Long storeId;
    private Long mpId;
    /**
     * Held here but not on DiscountStoreBlacklistGoodsExportVO.
     */
    private Long companyId;
    private String barcode;
    private String merchantName;
    private Long merchantId;
    /**
     * Exact decimal; compareTo, unlike equals, treats 1.0 and 1.00 as equal.
     */
    private BigDecimal price;
    private String brandName;
    private String categoryName;
    private String measurementUnit;
    /**
     * Row id; unlike the export class, this VO has no isAvailable or versionNo.
     */
    private Long id;

    public List<Long> getMpIds() {
        return mpIds;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it are seen here.
     */
    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public List<String> getMpCodeList() {
        return mpCodeList;
    }

    public void setMpCodeList(List<String> mpCodeList) {
        this.mpCodeList = mpCodeList;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
