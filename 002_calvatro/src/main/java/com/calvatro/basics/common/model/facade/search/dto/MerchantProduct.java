/*
 * Flattens one store product hit into a serializable bean of ids, names, codes, category and
 * price; accessors only store and return, so pairs such as merchantId and merchantName or
 * categoryId and categoryName are never checked against each other.
 */
package com.calvatro.basics.common.model.facade.search.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A store product as the search finds it.
 */
public class MerchantProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Separate from productId below; the bean keeps both ids and nothing ties one to the other.
     */
    private Long id;
    private Long productId;
    private Long merchantId;
    private String merchantName;
    private String code;
    private String barcode;
    private String productName;
    /**
     * A raw Integer code, not the TypeOfProduct enum used by the search request; no mapping
     * between the two is done here.
     */
    private Integer typeOfProduct;
    private Long categoryId;
    private String categoryName;
    /**
     * BigDecimal equals compares value and scale, so 10.0 and 10.00 are not equal there; compareTo
     * gives 0 for them, which is what a test against PriceRange bounds needs.
     */
    private BigDecimal price;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
