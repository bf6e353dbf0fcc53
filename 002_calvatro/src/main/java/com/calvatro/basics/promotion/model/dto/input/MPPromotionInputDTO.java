/*
 * Describes one product as input to promotion matching: product and row ids, store and store
 * merchant, channel code and mode, medical type, quantity, current and highest price, and a
 * promotion id. All fields are nullable wrappers with no checks, so the code that reads them
 * decides what a missing value means.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class MPPromotionInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelMode;
    private BigDecimal highestPrice;
    private Long id;
    /**
     * PromotionDict.PRODUCT_PRESCRIPTION (1) is the medical type of a prescription product.
     * Compare with equals, since == on Integer objects matches reliably only within the cached
     * small-value range.
     */
    private Integer medicalType;
    private Long mpId;
    /**
     * An Integer count, while prices are BigDecimal, so a line total needs BigDecimal.valueOf(num)
     * before multiply: price 9.90 times num 3 gives 29.70.
     */
    private Integer num;
    private BigDecimal price;
    private Long promotionId;
    private Long storeId;
    private Long storeMerchantId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public BigDecimal getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(BigDecimal highestPrice) {
        this.highestPrice = highestPrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

}
