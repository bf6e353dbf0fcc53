/*
 * A serializable bean describing one selection product, either as a query or as a result row. It
 * combines single identifiers with names, list filters, a promotional price, several purchase
 * limits, four custom fields of mixed types and a list of CommissonRuleVO. It serves as the
 * element type of the lists in ReAddScopeVO and SelectionProductReq. There is no logic, and every
 * field is null until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelectionProductRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    /**
     * Its elements are CommissonRuleVO instances. They are serialized along with this object, so
     * they must be serializable at runtime.
     */
    private List<CommissonRuleVO> agentList;
    private String barcode;
    private List<Long> brandIds;
    private List<Long> categoryIds;
    /**
     * The channel-level limits are independent boxed Integers. Nothing here relates them to
     * individualLimit, orderLimit or totalLimit.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Integer contentType;
    /**
     * The custom fields have mixed types: customOne, customThree and customFour are Strings, while
     * customTwo is a BigDecimal and must be set with one.
     */
    private String customFour;
    private String customOne;
    private String customThree;
    private BigDecimal customTwo;
    private Long id;
    /**
     * A list kept beside the single id; neither is derived from the other.
     */
    private List<Long> ids;
    private Integer individualLimit;
    /**
     * An Integer flag with a list counterpart, isAvailables. The accessors getIsAvailable and
     * setIsAvailable keep the "is" prefix in the bean property name.
     */
    private Integer isAvailable;
    private List<Integer> isAvailables;
    private Boolean isCommonPrice;
    /**
     * An Integer with its own list counterpart, isMutexList, in the same single-plus-list pattern
     * as isAvailable.
     */
    private Integer isMutex;
    private List<Integer> isMutexList;
    private Integer level;
    private Long merchantId;
    private List<Long> merchantIdList;
    private String merchantName;
    private String mpCode;
    private Long mpId;
    private String mpName;
    private Long mpParentId;
    private Integer orderLimit;
    private String picUrl;
    private Long productId;
    private List<Long> productIds;
    /**
     * BigDecimal keeps the promotional price exact, matching the type SelectionProductReq uses for
     * its field of the same name.
     */
    private BigDecimal promPrice;
    private Long promotionRuleId;
    private Integer promotionType;
    private Integer scopeType;
    /**
     * A raw Boolean with no null-safe helper, so null is possible and callers must check before
     * unboxing.
     */
    private Boolean sortByIndex;
    private Long storeId;
    private String storeName;
    /**
     * No ordering is enforced between totalLimit and the per-individual, per-order or per-channel
     * limits.
     */
    private Integer totalLimit;
    private Integer typeOfProduct;
    private List<Integer> typeOfProducts;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public List<CommissonRuleVO> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<CommissonRuleVO> agentList) {
        this.agentList = agentList;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<Long> getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(List<Long> brandIds) {
        this.brandIds = brandIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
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

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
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

    public List<Integer> getIsAvailables() {
        return isAvailables;
    }

    public void setIsAvailables(List<Integer> isAvailables) {
        this.isAvailables = isAvailables;
    }

    public Boolean getIsCommonPrice() {
        return isCommonPrice;
    }

    public void setIsCommonPrice(Boolean isCommonPrice) {
        this.isCommonPrice = isCommonPrice;
    }

    public Integer getIsMutex() {
        return isMutex;
    }

    public void setIsMutex(Integer isMutex) {
        this.isMutex = isMutex;
    }

    public List<Integer> getIsMutexList() {
        return isMutexList;
    }

    public void setIsMutexList(List<Integer> isMutexList) {
        this.isMutexList = isMutexList;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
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

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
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

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public Boolean getSortByIndex() {
        return sortByIndex;
    }

    public void setSortByIndex(Boolean sortByIndex) {
        this.sortByIndex = sortByIndex;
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

    public List<Integer> getTypeOfProducts() {
        return typeOfProducts;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getTypeOfProducts().
     */
    public void setTypeOfProducts(List<Integer> typeOfProducts) {
        this.typeOfProducts = typeOfProducts;
    }

}
