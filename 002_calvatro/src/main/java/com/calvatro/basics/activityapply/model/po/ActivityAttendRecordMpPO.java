/*
 * Holds identifiers, names, codes, prices, limits, stock, status flags and update/create times in
 * nullable boxed fields. Each field has a getter that returns the stored reference and a setter
 * that replaces it, with no checks or defaults, so an unset field reads as null rather than 0. The
 * property strings used by ActivityAttendRecordMpPOExample.Criteria, such as "activityAttendId"
 * for activity_attend_id, match these field names. ActivityApplyImportVO shares many of these
 * fields by name and type, for example mpCode, bookNum and the presell prices.
 */
package com.calvatro.basics.activityapply.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ActivityAttendRecordMpPO implements Serializable {
    /**
     * Because the UID is pinned at 1L, Java serialization does not derive one from the class
     * shape. Adding a field therefore keeps older serialized forms readable, and the new field
     * arrives as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Example criteria andMpIdEqualTo and andMpIdIn test the mp_id column under the property name
     * "mpId", matching this field. mpCode can be filtered by exact equality only.
     */
    private Long mpId;
    private Integer contentValue;
    private String mpName;
    private String mpCode;
    private Long productId;
    private Long categoryId;
    private String categoryName;
    private Integer typeOfProduct;
    private Long seriesParentId;
    /**
     * The prices are BigDecimal, so decimal amounts stay exact. equals also compares scale, so 1.0
     * and 1.00 are unequal, while compareTo treats them as the same.
     */
    private BigDecimal presellTotalPrice;
    private BigDecimal presellDownPrice;
    private BigDecimal presellOffsetPrice;
    private Long bookNum;
    private Long merchantId;
    /**
     * The Example offers =, <> and in tests on status. Under SQL rules, "status <>" does not match
     * rows whose status is null.
     */
    private Integer status;
    private Integer stock;
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Long id;
    private Date updateTime;
    private Long updateUserid;
    /**
     * Both activityAttendId and activityAttendRecordId are carried. The Example filters the first
     * by equality or a list, and the second by equality only.
     */
    private Long activityAttendId;
    private Integer channelMerchantLimit;
    private Integer channelIndividualLimit;
    private BigDecimal settlementPrice;
    private Integer isAvailable;
    private Integer individualLimit;
    private String remark;
    private String merchantName;
    private Long activityAttendRecordId;
    /**
     * isDeleted is an Integer that the Example tests with = or in. No meaning for particular
     * values is defined in this class.
     */
    private Integer isDeleted;
    private String barcode;
    private Long companyId;
    private Date createTime;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public BigDecimal getPresellTotalPrice() {
        return presellTotalPrice;
    }

    public void setPresellTotalPrice(BigDecimal presellTotalPrice) {
        this.presellTotalPrice = presellTotalPrice;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public Long getBookNum() {
        return bookNum;
    }

    public void setBookNum(Long bookNum) {
        this.bookNum = bookNum;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        // Returns the stored Date itself, not a copy, so calling setTime on the result changes
        // this object's updateTime.
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        // Keeps the caller's Date reference, so later changes the caller makes to that Date show
        // up here.
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getActivityAttendRecordId() {
        return activityAttendRecordId;
    }

    public void setActivityAttendRecordId(Long activityAttendRecordId) {
        this.activityAttendRecordId = activityAttendRecordId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getCreateTime() {
        // Returns the stored Date itself, as getUpdateTime does.
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
