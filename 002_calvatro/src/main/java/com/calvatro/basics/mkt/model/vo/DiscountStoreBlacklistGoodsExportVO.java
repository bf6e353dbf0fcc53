/*
 * Carries one discount-store blacklisted goods row in export form: row and store ids, mpId and
 * mpCode, barcode, merchant, price, brand, category, unit, an availability flag and a version
 * number.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountStoreBlacklistGoodsExportVO implements Serializable {
    /**
     * Fixed serialization id so serialized copies survive compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Long row id, distinct from storeId and mpId.
     */
    private Long id;
    private Long storeId;
    /**
     * Numeric id kept alongside the String mpCode, each with its own getter and setter.
     */
    private Long mpId;
    private String mpCode;
    private String barcode;
    private Long merchantId;
    private String merchantName;
    /**
     * BigDecimal keeps the price exact; compare with compareTo, since equals also checks scale and
     * treats 1.0 and 1.00 as different.
     */
    private BigDecimal price;
    private String brandName;
    private String categoryName;
    private String measurementUnit;
    /**
     * An Integer flag, so it may be null; DiscountStoreBlacklistGoodsVO has no such field.
     */
    private Integer isAvailable;
    /**
     * Also has no counterpart on DiscountStoreBlacklistGoodsVO.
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

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        // BigDecimal is immutable, so storing the caller's instance means it cannot be altered
        // later through that reference.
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
