/*
 * Holds one cut-price product row as plain mutable properties, each with a getter that returns the
 * field and a setter that stores the argument unchecked. Every instance field is a wrapper or
 * reference type and reads as null until set. CutPriceMpPOExample filters on many of the same
 * properties by column, such as channelCode, mpCode, refThemeId and the start and end times. The
 * four BigDecimal amounts, the stock and limit counts and the id and name pairs are all stored
 * independently, with no rule in this class tying one to another.
 */
package com.calvatro.basics.cut.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable only while each field type stays serializable; Long, Integer, BigDecimal, Date and
 * String all are.
 */
public class CutPriceMpPO implements Serializable {
    /**
     * Kept at 1L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long refThemeId;
    /**
     * A numeric code with no allowed values defined here; CutPriceMpPOExample matches it against a
     * list with in.
     */
    private Integer typeOfProduct;
    private Long seriesParentId;
    private Long mpId;
    /**
     * The Integer limits and counts accept null and negative numbers alike; nothing in this class
     * checks individualLimit, saleLimit, saleCount or stock against each other.
     */
    private Integer individualLimit;
    private BigDecimal startPrice;
    /**
     * May be null: CutPriceMpPOExample offers an end_price is not null condition to leave such
     * rows out. Compare amounts with compareTo, since BigDecimal.equals treats 1.0 and 1.00 as
     * unequal.
     */
    private BigDecimal endPrice;
    private String channelCode;
    /**
     * CutPriceMpPOExample matches this with like, passing the caller's text through without adding
     * wildcard characters.
     */
    private String mpName;
    private Long companyId;
    private Integer saleCount;
    /**
     * isAvailable and isDeleted are Integer codes compared with = in CutPriceMpPOExample, so a row
     * with null in either column matches no value.
     */
    private Integer isAvailable;
    /**
     * getStartTime and getEndTime return the stored Date itself, so changing the returned Date
     * changes this object as well.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Compared with both = and <> in CutPriceMpPOExample; a null seriesShow matches neither.
     */
    private Integer seriesShow;
    /**
     * merchantId and merchantName, like storeId and storeName, are separate fields; setting one
     * does not update the other.
     */
    private Long merchantId;
    private Integer isDeleted;
    private String mpCode;
    private Date createTime;
    private Date updateTime;
    private Long updateUserid;
    private String updateUsername;
    private BigDecimal salePrice;
    private String merchantName;
    private BigDecimal mpPrice;
    private Long storeId;
    private String storeName;
    private Long createUserid;
    private String createUsername;
    private Integer saleLimit;
    private Long seriesId;
    private Integer orderStartNum;
    /**
     * Held as a String, unlike the Integer orderStartNum beside it; this class neither parses nor
     * checks it.
     */
    private String orderMultiple;
    private Integer stock;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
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

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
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

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(Integer saleCount) {
        this.saleCount = saleCount;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getSeriesShow() {
        return seriesShow;
    }

    public void setSeriesShow(Integer seriesShow) {
        this.seriesShow = seriesShow;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public BigDecimal getMpPrice() {
        return mpPrice;
    }

    public void setMpPrice(BigDecimal mpPrice) {
        this.mpPrice = mpPrice;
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

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getSaleLimit() {
        return saleLimit;
    }

    public void setSaleLimit(Integer saleLimit) {
        this.saleLimit = saleLimit;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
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

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }
}
