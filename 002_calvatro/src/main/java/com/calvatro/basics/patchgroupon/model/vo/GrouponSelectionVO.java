/*
 * Describes one product row offered for or saved into a group purchase selection. It carries
 * identifiers at product, store and merchant level, display names, prices and limits, stock, unit
 * and ordering rules. Every field is an independent property with a plain getter and setter.
 * Nothing is validated or computed, so keeping stock and stockLimit consistent, for example, is
 * left to the code that fills it.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GrouponSelectionVO implements Serializable {
    /**
     * Explicit id keeps the serialized version constant when members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is separate from mpId and storeMpId, so one row can carry three different identifiers.
     */
    private Long id;
    /**
     * uniqueFlag is an Integer whose values are not defined here.
     */
    private Integer uniqueFlag;
    private Long storeMpId;
    private Long mpId;
    private String mpCode;
    private Long storeId;
    private Long merchantId;
    /**
     * groupnonPrice and merchantProductPrice are both BigDecimal, so a difference is exact: 100.00
     * minus 79.90 gives 20.10 with no rounding drift.
     */
    private BigDecimal groupnonPrice;
    private String mpName;
    private String merchantName;
    private Integer typeOfProduct;
    private String storeName;
    /**
     * channelCode is free text; no set of allowed codes is checked here.
     */
    private String channelCode;
    /**
     * individualLimit and stockLimit are boxed, so null (never set) differs from an explicit 0.
     */
    private Integer individualLimit;
    private Integer stockLimit;
    private String mainUnitName;
    /**
     * orderStartNum is an Integer but orderMultiple is a String, so arithmetic with orderMultiple
     * needs parsing first.
     */
    private Integer orderStartNum;
    private String orderMultiple;
    private BigDecimal merchantProductPrice;
    /**
     * Held as a String, so leading zeros in a barcode such as 0012 survive where a numeric type
     * would drop them.
     */
    private String barcode;
    /**
     * stock is an Integer while MerchantProductVO holds stockNum as a Long, so copying from that
     * field into this one narrows the type.
     */
    private Integer stock;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUniqueFlag() {
        return uniqueFlag;
    }

    public void setUniqueFlag(Integer uniqueFlag) {
        this.uniqueFlag = uniqueFlag;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getGroupnonPrice() {
        return groupnonPrice;
    }

    public void setGroupnonPrice(BigDecimal groupnonPrice) {
        this.groupnonPrice = groupnonPrice;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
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

    public BigDecimal getMerchantProductPrice() {
        return merchantProductPrice;
    }

    public void setMerchantProductPrice(BigDecimal merchantProductPrice) {
        this.merchantProductPrice = merchantProductPrice;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }
}
