/*
 * Describes one schedule entry: its own id and activityScheduleId, identifiers and display text
 * (mpId, mpCode, mpName, barcode, category, merchant and store names, unit name), a BigDecimal
 * salePrice, limits, a showIndex and status flags. Entries can nest through childMpList, which
 * holds further ActivityScheduleMpVO instances, so one object may be the root of a tree.
 * ActivityScheduleMpSaveVO carries a list of these, and the limit fields here repeat that class's
 * limit fields with no link between them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Does not override equals or hashCode, so entries with the same id or mpId are still distinct
 * keys in a set or map.
 */
public class ActivityScheduleMpVO implements Serializable {
    /**
     * Fixed at 1 so that older serialized entries still deserialize after fields change, with
     * missing fields left null.
     */
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    private String barcode;
    private Long categoryId;
    private String categoryName;
    /**
     * The channel, individual, order and total limits are boxed Integers, so null is distinct from
     * 0, and unboxing a null limit throws NullPointerException.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    /**
     * Declared as ArrayList rather than List, so setChildMpList accepts only ArrayList or its
     * subclasses at compile time. A child can hold its own children, so the tree can nest to any
     * depth, and code that walks it recursively must expect a null child list at any level.
     */
    private ArrayList<ActivityScheduleMpVO> childMpList;
    private Integer contentValue;
    /**
     * Date is mutable, and the getter and setter pass the same reference through, so changing the
     * returned Date also changes this entry.
     */
    private Date exclusiveRecordingTime;
    /**
     * id, mpId and productId are three separate fields, and nothing here keeps them related; each
     * is set on its own.
     */
    private Long id;
    private Integer individualLimit;
    private Integer isAvailable;
    private String mainUnitName;
    private Long merchantId;
    private String merchantName;
    private String mpCode;
    private Long mpId;
    private String mpName;
    private Integer orderLimit;
    private Long productId;
    private Long refThemeId;
    private Integer refType;
    /**
     * BigDecimal keeps the exact decimal value. Compare prices with compareTo, because equals also
     * compares scale: 10.0 and 10.00 are equal under compareTo but not under equals.
     */
    private BigDecimal salePrice;
    /**
     * A boxed Integer, so a comparator that sorts entries by showIndex must handle null before it
     * unboxes the value.
     */
    private Integer showIndex;
    private Integer status;
    private Long storeId;
    private String storeName;
    private Integer totalLimit;
    private Integer typeOfProduct;

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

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

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(Integer channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * entry's children.
     */
    public ArrayList<ActivityScheduleMpVO> getChildMpList() {
        return childMpList;
    }

    public void setChildMpList(ArrayList<ActivityScheduleMpVO> childMpList) {
        this.childMpList = childMpList;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Date getExclusiveRecordingTime() {
        return exclusiveRecordingTime;
    }

    public void setExclusiveRecordingTime(Date exclusiveRecordingTime) {
        this.exclusiveRecordingTime = exclusiveRecordingTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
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

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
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

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Integer getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Integer showIndex) {
        this.showIndex = showIndex;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
