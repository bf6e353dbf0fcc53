/*
 * Holds one import row: the store code, row, mpCode and mpName as strings, and the company, store,
 * brand, category and mp ids as Longs. convertTo copies it into another bean by matching property
 * names.
 */
package com.calvatro.basics.mkt.model.dto;

import java.io.Serializable;
import org.springframework.beans.BeanUtils;

public class DiscountStoreBlacklistGoodsImportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;
    private String row;
    private String mpCode;
    private Long companyId;
    private Long storeId;
    private Long brandId;
    private Long categoryId;
    private Long mpId;
    private String mpName;

    /** A new target object with the properties of the same names copied from this one. */
    public <T> T convertTo(Class<T> type) {
        // instantiateClass needs a concrete class with a usable no-argument constructor. For an
        // interface or a class without one, it throws BeanInstantiationException.
        T target = BeanUtils.instantiateClass(type);
        // Spring copies each readable property to a writable property of the same name when the
        // types are assignable, and skips the rest. For DiscountStoreBlacklistGoodsDTO, only
        // storeId, mpId, mpCode and companyId carry over, while storeCode, row, brandId,
        // categoryId and mpName are dropped. The copy is shallow.
        BeanUtils.copyProperties(this, target);
        return target;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }
}
