/*
 * Carries one product hit as a flat set of properties: identifiers for the record, SKU, product,
 * brand, back category, pharmacy and merchant, plus names, a bar code, a unit name and a price. It
 * has no logic; each getter returns what its setter last stored, and every field is null until
 * set.
 */
package com.calvatro.basics.search;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A store product (goods) as the base search service finds it.
 */
public class BaseSearchGoodInfo implements Serializable {
    /**
     * Kept at 1 across changes, so Java serialization still reads older streams; fields missing
     * from such a stream stay null.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * skuId is text, while id, productId, brandId, backCategoryId, pharmacyId and merchantId are
     * Long values.
     */
    private String skuId;
    private Long productId;
    /**
     * A boxed Integer, so an absent type stays null rather than becoming zero; unboxing it without
     * a null check throws a NullPointerException.
     */
    private Integer productType;
    private String goodsName;
    private String barCode;
    private Long brandId;
    private Long backCategoryId;
    private String backCategoryName;
    private String mainUnitName;
    private Long pharmacyId;
    private String pharmacyName;
    private Long merchantId;
    /**
     * BigDecimal keeps the price exact in decimal. Compare prices with compareTo, since equals
     * also compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal price;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Long getBackCategoryId() {
        return backCategoryId;
    }

    public void setBackCategoryId(Long backCategoryId) {
        this.backCategoryId = backCategoryId;
    }

    public String getBackCategoryName() {
        return backCategoryName;
    }

    public void setBackCategoryName(String backCategoryName) {
        this.backCategoryName = backCategoryName;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public Long getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(Long pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
