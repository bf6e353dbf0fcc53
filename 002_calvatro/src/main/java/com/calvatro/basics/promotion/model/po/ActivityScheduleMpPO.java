/*
 * Persistent record tying an entry identified by mpId, mpCode, mpName, barcode, productId and
 * seriesParentId to an activity schedule and theme through activityScheduleId and refThemeId. It
 * also carries owner ids, several limits, a display index and status flags.
 * ActivityScheduleMpPOExample builds query conditions over the same columns, using the Java
 * property names declared here. It extends BasePO and is Serializable, and its getters and setters
 * only read and write fields.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class ActivityScheduleMpPO extends BasePO implements Serializable {
    /**
     * Fixed at 1L, so serialized instances still deserialize after fields are added or removed.
     * Fields missing from the stream come back as null.
     */
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    private String barcode;
    /**
     * The limit fields here are all boxed Integers: channel individual, merchant and store, plus
     * contentValue's neighbours individual, order and total. An unset limit reads as null rather
     * than 0, so code that compares them must check for null before unboxing, or it throws
     * NullPointerException.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Long companyId;
    private Integer contentValue;
    private Integer individualLimit;
    /**
     * isAvailable and isDeleted are Integer codes, not booleans. The Example class filters them by
     * equality only, so a query matches just the exact code passed in.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long merchantId;
    private String mpCode;
    private Long mpId;
    private String mpName;
    private Integer orderLimit;
    private Long productId;
    private Long refThemeId;
    private Integer refType;
    /**
     * The Example can match this one value at a time or against a list. For example, the list [3,
     * 7] selects rows whose seriesParentId is 3 or 7.
     */
    private Long seriesParentId;
    /**
     * Only stored; the Example offers no condition on it, and nothing in this class orders by it.
     */
    private Integer showIndex;
    /**
     * The Example queries status only through andStatusIn, a membership test against a list of
     * codes.
     */
    private Integer status;
    private Long storeId;
    private Integer totalLimit;
    private Integer typeOfProduct;
    /**
     * A mutable Date returned by reference, so changing the returned object also changes this
     * record's value.
     */
    private Date updateTime;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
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

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
