/*
 * Gathers every filter of one promotion product search in a serializable bean: id and name lists
 * to include or exclude, a price range, sort orders, paging values and a nested filter of product
 * kinds. All fields but that filter start null; the filter starts with its own mutable list of
 * NORMAL, COMBINE and VIRTUAL, which callers can narrow with removeType or replace through
 * setters. The two-argument constructor sets only the company and merchant ids.
 */
package com.calvatro.basics.common.model.facade.search.model.req;

import com.calvatro.basics.common.model.facade.search.dict.CanSale;
import com.calvatro.basics.common.model.facade.search.dict.SortType;
import com.calvatro.basics.common.model.facade.search.dict.TypeOfProduct;
import com.calvatro.basics.common.model.facade.search.dto.PriceRange;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product search of the promotion back office: the company, its merchants and the filters.
 */
public class PromotionProductSearchRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private List<Long> merchantIds;
    private List<Long> subMerchantIds;
    private List<String> merchantNames;
    private List<Long> storeIds;
    private List<String> channelCodes;
    /**
     * Two sale-state fields coexist: this one typed as the CanSale enum and canSale below as a raw
     * Integer; they are set independently and nothing here keeps them consistent.
     */
    private CanSale managementState;
    private Integer canSale;
    /**
     * Stored by reference, so changing the PriceRange object afterwards changes this request too.
     */
    private PriceRange originalPriceRange;
    private List<Long> productIdList;
    private List<String> productCodes;
    private String merchantProductName;
    private List<Long> merchantProductIdList;
    private List<String> codes;
    private List<String> eans;
    private List<Long> brandIds;
    /**
     * Include and exclude lists are independent; nothing here stops a brand id appearing in both
     * brandIds and excludeBrandIdList, and the same holds for the category lists.
     */
    private List<Long> excludeBrandIdList;
    private List<Long> categoryIds;
    private List<Long> excludeCategoryIdList;
    /**
     * A list, so several sort orders can be given together, kept in the order set.
     */
    private List<SortType> sortTypeList;
    /**
     * Boxed Boolean read through getIsCombineType, so JavaBeans tools see a property named
     * isCombineType; null means unset.
     */
    private Boolean isCombineType;
    private Integer mpFlag;
    /**
     * Both paging values are boxed and unchecked, so null, zero or negative numbers pass through
     * unchanged.
     */
    private Integer start;
    private Integer count;
    /**
     * The initializer runs per instance, so each request gets its own filter and list, and
     * removing kinds on one request never changes another.
     */
    private TypeOfProductFilter typeOfProductFilter = new TypeOfProductFilter();

    /** The product kinds the search returns (normal, combined and virtual ones at first). */
    public static class TypeOfProductFilter implements Serializable {
        /**
         * The filter is a field of a Serializable request, so it must be Serializable too, or
         * writing the request throws NotSerializableException.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Wrapped in an ArrayList because List.of is immutable and removeAll on it would throw
         * UnsupportedOperationException; SUBPRODUCT is left out by default.
         */
        private List<TypeOfProduct> typeOfProductList = new ArrayList<>(List.of(TypeOfProduct.NORMAL, TypeOfProduct.COMBINE, TypeOfProduct.VIRTUAL));

        public List<TypeOfProduct> getTypeOfProductList() {
            return typeOfProductList;
        }

        /**
         * Replaces the list wholesale; passing an immutable list such as one from List.of makes a
         * later removeType throw, and passing null makes it throw NullPointerException.
         */
        public void setTypeOfProductList(List<TypeOfProduct> typeOfProductList) {
            this.typeOfProductList = typeOfProductList;
        }

        /**
         * Removes every occurrence of each given kind and ignores kinds not present; on the
         * default list, removeType(List.of(TypeOfProduct.COMBINE)) leaves [NORMAL, VIRTUAL], and a
         * null argument throws NullPointerException.
         */
        public void removeType(List<TypeOfProduct> types) {
            typeOfProductList.removeAll(types);
        }
    }

    public PromotionProductSearchRequest() {
    }

    /**
     * Sets only the company and the merchant list, kept by reference; every other filter stays
     * null and the kinds filter keeps its default.
     */
    public PromotionProductSearchRequest(Long companyId, List<Long> merchantIds) {
        this.companyId = companyId;
        this.merchantIds = merchantIds;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public List<Long> getSubMerchantIds() {
        return subMerchantIds;
    }

    public void setSubMerchantIds(List<Long> subMerchantIds) {
        this.subMerchantIds = subMerchantIds;
    }

    public List<String> getMerchantNames() {
        return merchantNames;
    }

    public void setMerchantNames(List<String> merchantNames) {
        this.merchantNames = merchantNames;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public CanSale getManagementState() {
        return managementState;
    }

    public void setManagementState(CanSale managementState) {
        this.managementState = managementState;
    }

    public Integer getCanSale() {
        return canSale;
    }

    public void setCanSale(Integer canSale) {
        this.canSale = canSale;
    }

    public PriceRange getOriginalPriceRange() {
        return originalPriceRange;
    }

    public void setOriginalPriceRange(PriceRange originalPriceRange) {
        this.originalPriceRange = originalPriceRange;
    }

    public List<Long> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<Long> productIdList) {
        this.productIdList = productIdList;
    }

    public List<String> getProductCodes() {
        return productCodes;
    }

    public void setProductCodes(List<String> productCodes) {
        this.productCodes = productCodes;
    }

    public String getMerchantProductName() {
        return merchantProductName;
    }

    public void setMerchantProductName(String merchantProductName) {
        this.merchantProductName = merchantProductName;
    }

    public List<Long> getMerchantProductIdList() {
        return merchantProductIdList;
    }

    public void setMerchantProductIdList(List<Long> merchantProductIdList) {
        this.merchantProductIdList = merchantProductIdList;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getEans() {
        return eans;
    }

    public void setEans(List<String> eans) {
        this.eans = eans;
    }

    public List<Long> getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(List<Long> brandIds) {
        this.brandIds = brandIds;
    }

    public List<Long> getExcludeBrandIdList() {
        return excludeBrandIdList;
    }

    public void setExcludeBrandIdList(List<Long> excludeBrandIdList) {
        this.excludeBrandIdList = excludeBrandIdList;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Long> getExcludeCategoryIdList() {
        return excludeCategoryIdList;
    }

    public void setExcludeCategoryIdList(List<Long> excludeCategoryIdList) {
        this.excludeCategoryIdList = excludeCategoryIdList;
    }

    public List<SortType> getSortTypeList() {
        return sortTypeList;
    }

    public void setSortTypeList(List<SortType> sortTypeList) {
        this.sortTypeList = sortTypeList;
    }

    public Boolean getIsCombineType() {
        return isCombineType;
    }

    public void setIsCombineType(Boolean isCombineType) {
        this.isCombineType = isCombineType;
    }

    public Integer getMpFlag() {
        return mpFlag;
    }

    public void setMpFlag(Integer mpFlag) {
        this.mpFlag = mpFlag;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public TypeOfProductFilter getTypeOfProductFilter() {
        return typeOfProductFilter;
    }

    /**
     * Swapping the filter drops the default kinds; setting null makes getTypeOfProductFilter
     * return null, so a caller chaining removeType on it would fail.
     */
    public void setTypeOfProductFilter(TypeOfProductFilter typeOfProductFilter) {
        this.typeOfProductFilter = typeOfProductFilter;
    }
}
