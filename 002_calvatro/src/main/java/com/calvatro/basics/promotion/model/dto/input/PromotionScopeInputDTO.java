/*
 * Query filter for promotion scope records by product, merchant, brand, category, store and
 * barcode. Several filters exist in both a single form and a list form (mpId/mpIds,
 * mpCode/mpCodeList, merchantId/merchantIdList, isAvailable/isAvailables, isMutex/isMutexList).
 * The class never merges a pair, so the consumer decides how the two forms combine. Paging uses
 * currentPage, itemsPerPage and startItem. Two primitive boolean flags ask for related data to be
 * included and read false when unset, while every other field is a reference type that reads null
 * when unset.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionScopeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A single barcode string; null means not supplied.
     */
    private String barcode;
    private List<Long> brandIds;
    private List<Long> categoryIds;
    private Integer currentPage;
    /**
     * Declared as ArrayList rather than List, so setExcludeScopeTypes rejects other List types,
     * such as the results of Arrays.asList or List.of, at compile time.
     */
    private ArrayList<Integer> excludeScopeTypes;
    private Integer excludeStatus;
    /**
     * Primitive boolean, so an unset value reads as false and cannot express "not specified" the
     * way the Boolean sortByIndex can.
     */
    private boolean includeAgents;
    /**
     * Primitive boolean with the same false default as includeAgents.
     */
    private boolean includeRules;
    /**
     * Single-value form; with isAvailables set as well, both are passed on unchanged. For example,
     * isAvailable 1 and isAvailables [0] coexist here without conflict.
     */
    private Integer isAvailable;
    private List<Integer> isAvailables;
    /**
     * Single-value form paired with isMutexList; the same coexistence rule as isAvailable applies.
     */
    private Integer isMutex;
    private List<Integer> isMutexList;
    private Integer itemsPerPage;
    /**
     * Single merchant id beside merchantIdList and the free-text merchantName; all three can be
     * set together.
     */
    private Long merchantId;
    private List<Long> merchantIdList;
    private String merchantName;
    private String mpCode;
    /**
     * List form of mpCode; an empty list and null are different states, and the consumer must
     * handle both.
     */
    private List<String> mpCodeList;
    private Long mpId;
    /**
     * List form of mpId; productIds is a separate list that this class keeps apart from this one.
     */
    private List<Long> mpIds;
    private String mpName;
    /**
     * Kept separate from mpIds; nothing here copies values between the two lists.
     */
    private List<Long> productIds;
    private Long promotionId;
    private Long promotionRuleId;
    private Integer scopeType;
    /**
     * Boxed, unlike includeAgents and includeRules, so null is a third state distinct from false.
     */
    private Boolean sortByIndex;
    /**
     * Offset-style paging field, independent of currentPage and itemsPerPage; no value is computed
     * from the other two.
     */
    private Integer startItem;
    private Long storeId;
    private List<Integer> typeOfProducts;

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

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the stored ArrayList itself, so edits by the caller change this object's filter.
     */
    public ArrayList<Integer> getExcludeScopeTypes() {
        return excludeScopeTypes;
    }

    public void setExcludeScopeTypes(ArrayList<Integer> excludeScopeTypes) {
        this.excludeScopeTypes = excludeScopeTypes;
    }

    public Integer getExcludeStatus() {
        return excludeStatus;
    }

    public void setExcludeStatus(Integer excludeStatus) {
        this.excludeStatus = excludeStatus;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which JavaBeans introspection
     * maps to the property includeAgents.
     */
    public boolean isIncludeAgents() {
        return includeAgents;
    }

    public void setIncludeAgents(boolean includeAgents) {
        this.includeAgents = includeAgents;
    }

    public boolean isIncludeRules() {
        return includeRules;
    }

    public void setIncludeRules(boolean includeRules) {
        this.includeRules = includeRules;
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

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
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

    public List<String> getMpCodeList() {
        return mpCodeList;
    }

    public void setMpCodeList(List<String> mpCodeList) {
        this.mpCodeList = mpCodeList;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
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

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    /**
     * Uses the get prefix because the field is a boxed Boolean; standard JavaBeans introspection
     * accepts the is prefix only for primitive boolean.
     */
    public Boolean getSortByIndex() {
        return sortByIndex;
    }

    public void setSortByIndex(Boolean sortByIndex) {
        this.sortByIndex = sortByIndex;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<Integer> getTypeOfProducts() {
        return typeOfProducts;
    }

    public void setTypeOfProducts(List<Integer> typeOfProducts) {
        this.typeOfProducts = typeOfProducts;
    }

}
