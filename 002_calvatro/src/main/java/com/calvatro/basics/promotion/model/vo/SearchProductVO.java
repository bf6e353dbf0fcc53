/*
 * A serializable set of product search criteria; PromotionViewInputVo nests one in its commodity
 * field. For several filters it keeps both a single value and a list (merchant, mp id, mp code,
 * product, store, channel), plus a BigDecimal price range and a Double price. Two helper methods
 * turn Boolean fields into null-safe booleans. Only activityAttendRecordIds starts non-null. The
 * other fields, including isImport, which is declared after the accessors, start null or false.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SearchProductVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ArrayList, so getActivityAttendRecordIds() returns a usable list on a new
     * instance. Every other list in this class starts as null.
     */
    private List<Long> activityAttendRecordIds = new ArrayList<>();
    private Long activityScheduleId;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the Boolean
     * attend and combineType.
     */
    private boolean addAll;
    /**
     * Read in two ways: getAttend() returns the raw wrapper, which may be null, and isAttend()
     * collapses null to false.
     */
    private Boolean attend;
    private String barcode;
    private List<Long> brandIds;
    private String brandType;
    private Integer businessType;
    private Long categoryId;
    private List<Long> categoryIds;
    private String categoryName;
    private String categoryType;
    private String channelCode;
    private List<String> channelCodes;
    /**
     * A single String kept apart from the channelCodes list; this class does not parse it or sync
     * it with either channel field.
     */
    private String channelSelecteds;
    private Integer checkPromotionPicture;
    private Boolean combineType;
    private Integer giftType;
    /**
     * Boxed Integer with the accessors getIsStoreIdFilter and setIsStoreIdFilter; it may be null
     * when unset.
     */
    private Integer isStoreIdFilter;
    private Boolean markChoosed;
    /**
     * Upper bound of the price filter. Neither bound is required, and the class does not check
     * that minPrice is at most maxPrice.
     */
    private BigDecimal maxPrice;
    private String measurementUnit;
    private Long merchantId;
    private List<Long> merchantIds;
    private String merchantName;
    private Integer merchantType;
    /**
     * Lower bound, paired with maxPrice. A caller that sets only one bound leaves the other null.
     */
    private BigDecimal minPrice;
    private String mpCode;
    private List<String> mpCodes;
    private Integer mpFlag;
    private Long mpId;
    private List<Long> mpIds;
    private String mpName;
    private Long mpParentId;
    /**
     * Its accessors are getpCode and setpCode. java.beans.Introspector therefore reports the
     * property as pCode, and the same holds for pName.
     */
    private String pCode;
    private String pName;
    /**
     * A Double, unlike the BigDecimal minPrice and maxPrice. Comparing it against those bounds
     * needs a conversion, and binary floating point may not hold a decimal price exactly.
     */
    private Double price;
    private String productBarcode;
    private Long productId;
    private List<Long> productIds;
    private Integer productType;
    private Integer promType;
    private Long promotionId;
    private String promotionPictureId;
    private Integer salesVolume;
    private Integer scopeType;
    private Integer searchType;
    private List<Long> selectedMerchantIds;
    private Integer sellType;
    private Long seriesId;
    private Long storeId;
    private List<Long> storeIds;
    private String storeName;
    private Integer typeOfProduct;

    /**
     * Returns true only for Boolean.TRUE. For example, attend = null gives false and attend =
     * FALSE gives false.
     */
    public boolean isAttend() {
        return Boolean.TRUE.equals(attend);
    }

    /**
     * Same null-safe collapse as isAttend, applied to combineType.
     */
    public boolean isCombineType() {
        return Boolean.TRUE.equals(combineType);
    }

    /**
     * Returns the live list, not a copy, so changes made through it are kept in this object.
     */
    public List<Long> getActivityAttendRecordIds() {
        return activityAttendRecordIds;
    }

    /**
     * Replaces the default empty list; passing null makes getActivityAttendRecordIds() return null
     * afterward.
     */
    public void setActivityAttendRecordIds(List<Long> activityAttendRecordIds) {
        this.activityAttendRecordIds = activityAttendRecordIds;
    }

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    /**
     * Plain primitive reader: false unless setAddAll(true) was called.
     */
    public boolean isAddAll() {
        return addAll;
    }

    public void setAddAll(boolean addAll) {
        this.addAll = addAll;
    }

    public Boolean getAttend() {
        return attend;
    }

    public void setAttend(Boolean attend) {
        this.attend = attend;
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

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getChannelSelecteds() {
        return channelSelecteds;
    }

    public void setChannelSelecteds(String channelSelecteds) {
        this.channelSelecteds = channelSelecteds;
    }

    public Integer getCheckPromotionPicture() {
        return checkPromotionPicture;
    }

    public void setCheckPromotionPicture(Integer checkPromotionPicture) {
        this.checkPromotionPicture = checkPromotionPicture;
    }

    public Boolean getCombineType() {
        return combineType;
    }

    public void setCombineType(Boolean combineType) {
        this.combineType = combineType;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getIsStoreIdFilter() {
        return isStoreIdFilter;
    }

    public void setIsStoreIdFilter(Integer isStoreIdFilter) {
        this.isStoreIdFilter = isStoreIdFilter;
    }

    /**
     * Raw Boolean with no null-safe helper, so callers must handle null themselves.
     */
    public Boolean getMarkChoosed() {
        return markChoosed;
    }

    public void setMarkChoosed(Boolean markChoosed) {
        this.markChoosed = markChoosed;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public List<String> getMpCodes() {
        return mpCodes;
    }

    public void setMpCodes(List<String> mpCodes) {
        this.mpCodes = mpCodes;
    }

    public Integer getMpFlag() {
        return mpFlag;
    }

    public void setMpFlag(Integer mpFlag) {
        this.mpFlag = mpFlag;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    /**
     * Null until setMpIds is called; this list is independent of the single mpId field and is not
     * filled from it.
     */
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

    public Long getMpParentId() {
        return mpParentId;
    }

    public void setMpParentId(Long mpParentId) {
        this.mpParentId = mpParentId;
    }

    /**
     * The lowercase p after "get" is what gives the bean property name pCode.
     */
    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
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

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionPictureId() {
        return promotionPictureId;
    }

    public void setPromotionPictureId(String promotionPictureId) {
        this.promotionPictureId = promotionPictureId;
    }

    public Integer getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(Integer salesVolume) {
        this.salesVolume = salesVolume;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    /**
     * A list separate from merchantIds; this class does not merge the two or check that they
     * overlap.
     */
    public List<Long> getSelectedMerchantIds() {
        return selectedMerchantIds;
    }

    public void setSelectedMerchantIds(List<Long> selectedMerchantIds) {
        this.selectedMerchantIds = selectedMerchantIds;
    }

    public Integer getSellType() {
        return sellType;
    }

    public void setSellType(Integer sellType) {
        this.sellType = sellType;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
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
     * Declared after the accessors and starts null. Its accessors are getImport and setImport, so
     * Introspector reports the property as import, not isImport.
     */
    private Boolean isImport;

    /**
     * Returns the wrapper as stored: null if it was never set, with no collapse to false.
     */
    public Boolean getImport() {
        return isImport;
    }

    public void setImport(Boolean isImport) {
        this.isImport = isImport;
    }

}
