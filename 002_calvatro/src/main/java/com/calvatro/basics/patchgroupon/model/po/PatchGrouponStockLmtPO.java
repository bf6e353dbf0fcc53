/*
 * Carries one serializable row of stock-limit data: merchant product, store, merchant, price,
 * limit and audit fields, matching the properties PatchGrouponStockLmtPOExample filters on by
 * column. Each setter stores its argument unchecked and each getter returns it as stored. So, for
 * example, a stockLimit below zero or an effEndDate in the past is accepted here. With no declared
 * constructor, every field of a new instance is null.
 */
package com.calvatro.basics.patchgroupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponStockLmtPO implements Serializable {
    /**
     * Fixed serial version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private Integer typeOfProduct;
    /**
     * merchantProductId is matched by merchant_product_id equality or in-list, and
     * merchantProductName by a like criterion, in the example class.
     */
    private Long merchantProductId;
    private Integer canSale;
    private Date updateTime;
    private Long updateUserid;
    private Long refPatchGrouponTheme;
    private String merchantProductName;
    /**
     * BigDecimal equality depends on scale: 5.0 and 5.00 are not equal under equals, but compareTo
     * gives 0, so compare prices with compareTo.
     */
    private BigDecimal grouponPrice;
    private Long merchantId;
    /**
     * storeId and storeName, like merchantId and merchantName, are set separately and never kept
     * in step here.
     */
    private Long storeId;
    /**
     * isDeleted, canSale and typeOfProduct have equality filters in the example class; a null is
     * stored as is, and a NULL column matches no equality filter.
     */
    private Integer isDeleted;
    private String merchantName;
    private String storeName;
    private String mpCode;
    private Long id;
    /**
     * stockLimit, individualLimit and limitType are independent Integers; nothing here compares
     * individualLimit with stockLimit or checks the sign of either.
     */
    private Integer stockLimit;
    /**
     * versionNo is stored as given; this class never increments it.
     */
    private Integer versionNo;
    private Long companyId;
    private Date createTime;
    /**
     * medicalType has a not-equal filter in the example class, and under SQL rules a row with NULL
     * medical_type fails that test.
     */
    private Integer medicalType;
    private Integer limitType;
    private Long seriesParentId;
    private Integer individualLimit;
    private Long createUserid;
    private String createUsername;
    private Integer ruleType;
    /**
     * In the example class, effEndDate can only be filtered by eff_end_date greater than a given
     * Date, so a row ending exactly at that instant is excluded.
     */
    private Date effEndDate;
    /**
     * channelCode is held here, but the example class declares no channel_code method for it.
     */
    private String channelCode;
    private String updateUsername;

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Integer getCanSale() {
        return canSale;
    }

    public void setCanSale(Integer canSale) {
        this.canSale = canSale;
    }

    /**
     * Returns the stored Date itself, not a copy, so edits by the caller show through in this
     * bean.
     */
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

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public String getMerchantProductName() {
        return merchantProductName;
    }

    public void setMerchantProductName(String merchantProductName) {
        this.merchantProductName = merchantProductName;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    /**
     * No equals or hashCode override exists, so beans compare by identity even when their ids
     * match.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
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

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }
}
