/*
 * Flattens one promotion scope entry into a single row. It records which promotion and rule the
 * entry belongs to, the merchant, store and product identity (ids, code, name, barcode, parent
 * ids), a promotional price, type and level codes, and four free-form custom fields. The class has
 * no logic: each getter returns exactly what its setter stored, and fields never set stay null.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionScopeRecordVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private Integer contentType;
    private String customFour;
    private String customOne;
    private String customThree;
    /**
     * customOne, customThree and customFour are Strings, but customTwo is a BigDecimal, so numbers
     * placed here keep their exact decimal scale.
     */
    private BigDecimal customTwo;
    /**
     * isAvailable is an Integer flag, not a Boolean, and has no default. An unset record yields
     * null rather than any value meaning unavailable.
     */
    private Integer isAvailable;
    private Integer level;
    private Integer limitRuleType;
    private Long merchantId;
    /**
     * merchantName and storeName are carried alongside the ids. Updating an id does not refresh
     * the matching name.
     */
    private String merchantName;
    private String mpCode;
    private Long mpId;
    private String mpName;
    /**
     * mpParentId and seriesParentId are separate fields with no link between them, so setting one
     * leaves the other unchanged.
     */
    private Long mpParentId;
    private Long productId;
    /**
     * The price is an exact decimal. Compare it with compareTo rather than equals, since equals
     * treats 5.0 and 5.00 as different.
     */
    private BigDecimal promPrice;
    private Long promotionId;
    private Long promotionRuleId;
    /**
     * refId is a bare Long. Nothing here ties it to scopeType, so callers must read the two
     * together.
     */
    private Long refId;
    /**
     * scopeType, contentType, limitRuleType and typeOfProduct are raw Integer codes, and this
     * class accepts any value for them, including null.
     */
    private Integer scopeType;
    private Long seriesParentId;
    private Long storeId;
    private String storeName;
    private Integer typeOfProduct;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLimitRuleType() {
        return limitRuleType;
    }

    public void setLimitRuleType(Integer limitRuleType) {
        this.limitRuleType = limitRuleType;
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

}
