/*
 * Carries one imported store line: store, channel and merchant codes, ids and names, a store type
 * and a text row value. convertTo turns it into another bean by copying every same-named,
 * type-compatible property into a freshly constructed object.
 */
package com.calvatro.basics.mkt.model.dto;

import java.io.Serializable;
import org.springframework.beans.BeanUtils;

public class DiscountStoreImportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;
    /**
     * row is a String, not a number, so it is kept exactly as given, with no parsing.
     */
    private String row;
    private String channelCode;
    private Long companyId;
    private Long storeId;
    private String storeName;
    private Long merchantId;
    private String merchantCode;
    private String merchantName;
    private Integer storeType;
    private String channelName;

    /** A new target object with the properties of the same names copied from this one. */
    public <T> T convertTo(Class<T> type) {
        // instantiateClass calls the type's no-argument constructor. It throws
        // BeanInstantiationException when the type is an interface, is abstract or has no usable
        // constructor.
        T target = BeanUtils.instantiateClass(type);
        // copyProperties matches by property name and assignable type and copies references
        // without cloning; target properties with no match keep their constructor values. For
        // example, convertTo(DiscountStoreDTO.class) fills storeId, storeCode, storeName and
        // companyId. It drops row, channelCode, channelName, storeType and the merchant fields,
        // and leaves id, isDeleted, createTime, isAvailable and versionNo null.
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

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getStoreType() {
        return storeType;
    }

    public void setStoreType(Integer storeType) {
        this.storeType = storeType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
