/*
 * Holds one item's data inside an attendance record. It covers identity, merchant, category,
 * prices, limits, stock, status, codes, audit fields, a nested list of child items of this same
 * type, and several ids. No method computes anything: each getter returns its field and each
 * setter assigns it as given. Several names appear twice under different spellings or prefixes,
 * such as barCode/barcode, name/mpName and code/mpCode. Each is its own field, and no accessor
 * keeps one in step with another. Fields left unset remain null, so readers must handle nulls for
 * every boxed field.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ActivityAttendRecordMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Long seriesParentId;
    /**
     * BigDecimal is immutable, so returning the stored value shares no mutable state. Its equals
     * also compares scale, so 1.0 and 1.00 are unequal; compare prices with compareTo.
     */
    private BigDecimal salePrice;
    private Long productId;
    /**
     * Boxed flag; null means unset, and the values carry no meaning in this class.
     */
    private Integer isAvailable;
    private Long mpId;
    private Integer typeOfProduct;
    private Long merchantId;
    private String merchantName;
    /**
     * Same immutability and compareTo caution as the other BigDecimal fields.
     */
    private BigDecimal contentValue;
    private String code;
    private Long categoryId;
    private String categoryName;
    /**
     * The three limit fields are Integer and stored independently; nothing checks one against
     * another or against stock.
     */
    private Integer channelMerchantLimit;
    private Integer channelIndividualLimit;
    private Integer individualLimit;
    /**
     * The three presell prices are independent BigDecimal fields; nothing here computes one from
     * the others.
     */
    private BigDecimal presellTotalPrice;
    private BigDecimal presellDownPrice;
    private BigDecimal presellOffsetPrice;
    private Long bookNum;
    private Integer stockLimit;
    /**
     * A list of the same type, so items can nest into a tree. Serialization walks it recursively,
     * and each nesting level adds stack depth. Java serialization records back-references, so a
     * shared or repeated child is written once, but deep chains can still exhaust the stack.
     */
    private List<ActivityAttendRecordMpVO> childMpList;
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private BigDecimal merchantProductPrice;
    private String brand;
    /**
     * Separate from categoryId and categoryName; the bean property follows the field's spelling as
     * categroy.
     */
    private String categroy;
    private Integer stock;
    /**
     * recordId, activityAttendRecordId and id are three distinct fields; setting one leaves the
     * others as they were.
     */
    private Long recordId;
    private Integer status;
    private BigDecimal settlementPrice;
    private Long activityAttendId;
    private String activityTitle;
    /**
     * This Date and the other Date fields are returned as stored, so a caller mutating one alters
     * this object.
     */
    private Date attendTime;
    private String mobile;
    private Integer refType;
    private Integer contentType;
    private Integer orderStartNum;
    /**
     * Held as text and never parsed here, unlike orderStartNum, which is an Integer.
     */
    private String orderMultiple;
    private String mainUnitName;
    /**
     * barCode and barcode are separate fields whose JavaBeans properties differ only in case, so
     * bean mappers treat them as two properties. Writing one does not change the other.
     */
    private String barCode;
    /**
     * A list of ids kept by reference next to the single mpId; the two are not reconciled.
     */
    private List<Long> mpIds;
    private Long activityAttendRecordId;
    /**
     * Stored beside settlementPrice with no derivation between them; each must be set on its own.
     */
    private BigDecimal originalSettlePrice;
    private String remark;
    private Integer warnStatus;
    private String drawedCoupons;
    /**
     * A String, unlike the Integer limit fields, so it is not usable as a number without parsing
     * elsewhere.
     */
    private String totalLimit;
    /**
     * mpName and mpCode are independent of name and code.
     */
    private String mpName;
    private String mpCode;
    private Long id;
    private Date updateTime;
    private Long updateUserid;
    /**
     * An Integer read through getIsDeleted; null means unset.
     */
    private Integer isDeleted;
    private String barcode;
    private Long companyId;
    private Date createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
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

    public BigDecimal getContentValue() {
        return contentValue;
    }

    public void setContentValue(BigDecimal contentValue) {
        this.contentValue = contentValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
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

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    /**
     * Returns null for an item whose children were never set, so code walking the tree should
     * treat null like an empty list.
     */
    public List<ActivityAttendRecordMpVO> getChildMpList() {
        return childMpList;
    }

    public void setChildMpList(List<ActivityAttendRecordMpVO> childMpList) {
        this.childMpList = childMpList;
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

    public BigDecimal getMerchantProductPrice() {
        return merchantProductPrice;
    }

    public void setMerchantProductPrice(BigDecimal merchantProductPrice) {
        this.merchantProductPrice = merchantProductPrice;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Getter and setter keep the field's spelling, so the bean property is categroy.
     */
    public String getCategroy() {
        return categroy;
    }

    public void setCategroy(String categroy) {
        this.categroy = categroy;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Date getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(Date attendTime) {
        this.attendTime = attendTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getOrderStartNum() {
        return orderStartNum;
    }

    public void setOrderStartNum(Integer orderStartNum) {
        this.orderStartNum = orderStartNum;
    }

    public String getOrderMultiple() {
        return orderMultiple;
    }

    public void setOrderMultiple(String orderMultiple) {
        this.orderMultiple = orderMultiple;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Long getActivityAttendRecordId() {
        return activityAttendRecordId;
    }

    public void setActivityAttendRecordId(Long activityAttendRecordId) {
        this.activityAttendRecordId = activityAttendRecordId;
    }

    public BigDecimal getOriginalSettlePrice() {
        return originalSettlePrice;
    }

    public void setOriginalSettlePrice(BigDecimal originalSettlePrice) {
        this.originalSettlePrice = originalSettlePrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getWarnStatus() {
        return warnStatus;
    }

    public void setWarnStatus(Integer warnStatus) {
        this.warnStatus = warnStatus;
    }

    public String getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(String drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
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
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
