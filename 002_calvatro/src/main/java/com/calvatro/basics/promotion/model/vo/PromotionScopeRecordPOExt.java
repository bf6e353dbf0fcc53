/*
 * Holds one scope record joined with extra display data: category id and name, item, merchant and
 * store ids, a picture URL, a promotional price, a sort index and a creation time. It is a plain
 * serializable bean whose accessors only read and write fields.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionScopeRecordPOExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long categoryId;
    private String categoryName;
    /**
     * The Date is kept by reference, so changing it after the call also changes this record's
     * createTime.
     */
    private Date createTime;
    private Long id;
    private Long itemId;
    private Long merchantId;
    private Long mpId;
    private String picUrl;
    /**
     * promPrice is a BigDecimal, so compare it with compareTo. equals also compares scale, which
     * makes 10.0 and 10.00 unequal.
     */
    private BigDecimal promPrice;
    /**
     * sortIndex is stored as given. This class does no sorting, and a null value stays null for
     * whatever comparator callers use.
     */
    private Integer sortIndex;
    private Long storeId;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
