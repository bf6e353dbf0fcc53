/*
 * Persistent form of a store entry. It has the same id, storeId, store code and name, company,
 * deletion flag and creation time as DiscountStoreDTO, but no availability or version fields, so a
 * copy by property name leaves those two null on the DTO side.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Uses a fixed serialVersionUID of 1L, so under Java serialization adding or removing fields does
 * not by itself stop older serialized forms from being read; fields absent from the stream come
 * back as null.
 */
public class DiscountStorePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long storeId;
    private Date createTime;
    private String storeCode;
    private String storeName;
    private Long companyId;
    private Integer isDeleted;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }
}
