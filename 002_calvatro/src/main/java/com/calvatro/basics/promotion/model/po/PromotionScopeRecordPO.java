/*
 * Holds one row of promotion scope data as a plain bean that extends BasePO and is Serializable.
 * Each private field has a getter that returns it and a setter that stores the argument as given,
 * with no validation, conversion or derived fields. The field names match the property names that
 * PromotionScopeRecordPOExample.Criteria passes to addCriterion. The column strings there are
 * their snake_case forms, such as merchantId and merchant_id.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionScopeRecordPO extends BasePO implements Serializable {
    /**
     * Kept at 1L because changing it makes Java reject instances serialized earlier, throwing
     * InvalidClassException on deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a wrapper or reference type, so a new instance starts with all of them null,
     * and any of them may be null when read back.
     */
    private String barcode;
    private Long barcodeId;
    private Long categoryId;
    private String categoryName;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    private String customFour;
    private String customOne;
    private String customThree;
    /**
     * customTwo is a BigDecimal while customOne, customThree and customFour are Strings, so it
     * cannot carry text as its siblings can.
     */
    private BigDecimal customTwo;
    /**
     * The flag fields such as isAvailable, isDeleted and isMutex are Integer, not int. Comparing
     * two of them with == compares references and only works by chance for cached values from -128
     * to 127. Unboxing a null one, as in getIsDeleted() == 1, throws NullPointerException.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Integer isMutex;
    private Integer isUplimit;
    private Integer limitRuleType;
    private Integer lockStatus;
    private Long merchantId;
    private String merchantName;
    private String mpCode;
    private Long mpId;
    private String mpName;
    private Long mpParentId;
    private String picUrl;
    private Long productId;
    /**
     * promPrice is a BigDecimal, whose equals treats 5.0 and 5.00 as different because their
     * scales differ, while compareTo returns 0 for them. Use compareTo to test price equality.
     */
    private BigDecimal promPrice;
    /**
     * promotionId and promotionRuleId are stored independently, and nothing here checks that the
     * rule belongs to the promotion.
     */
    private Long promotionId;
    private Long promotionRuleId;
    private Long refId;
    /**
     * scopeGroupId is an Integer while the other id fields are Long, so its values must fit in int
     * range and need conversion where a Long id is expected.
     */
    private Integer scopeGroupId;
    private Integer scopeType;
    private Long seriesParentId;
    private Integer sortIndex;
    private Integer status;
    /**
     * store and storeId are separate Long fields with no link in this class. The Example's
     * andStoreEqualTo filters on store, and none of its criteria names store_id.
     */
    private Long store;
    private Long storeId;
    private String storeName;
    private Integer typeOfProduct;
    private Date updateTime;
    private Long updateUserid;
    private String updateUsername;

    /**
     * Getters return the field unchanged, including null, with no defaulting. barcode and
     * barcodeId are set separately and are not kept in step.
     */
    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public String getCustomFour() {
        return customFour;
    }

    public void setCustomFour(String customFour) {
        this.customFour = customFour;
    }

    public String getCustomOne() {
        return customOne;
    }

    public void setCustomOne(String customOne) {
        this.customOne = customOne;
    }

    public String getCustomThree() {
        return customThree;
    }

    public void setCustomThree(String customThree) {
        this.customThree = customThree;
    }

    public BigDecimal getCustomTwo() {
        return customTwo;
    }

    public void setCustomTwo(BigDecimal customTwo) {
        this.customTwo = customTwo;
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

    public Integer getIsMutex() {
        return isMutex;
    }

    public void setIsMutex(Integer isMutex) {
        this.isMutex = isMutex;
    }

    public Integer getIsUplimit() {
        return isUplimit;
    }

    public void setIsUplimit(Integer isUplimit) {
        this.isUplimit = isUplimit;
    }

    public Integer getLimitRuleType() {
        return limitRuleType;
    }

    public void setLimitRuleType(Integer limitRuleType) {
        this.limitRuleType = limitRuleType;
    }

    public Integer getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(Integer lockStatus) {
        this.lockStatus = lockStatus;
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

    public Long getMpParentId() {
        return mpParentId;
    }

    public void setMpParentId(Long mpParentId) {
        this.mpParentId = mpParentId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Integer getScopeGroupId() {
        return scopeGroupId;
    }

    public void setScopeGroupId(Integer scopeGroupId) {
        this.scopeGroupId = scopeGroupId;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStore() {
        return store;
    }

    public void setStore(Long store) {
        this.store = store;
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

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object also changes
     * this record. The setter keeps the caller's reference the same way.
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

    public String getUpdateUsername() {
        return updateUsername;
    }

    /**
     * Like the other setters, this stores the argument as given, and nothing here fills in
     * updateTime or updateUserid alongside it.
     */
    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
