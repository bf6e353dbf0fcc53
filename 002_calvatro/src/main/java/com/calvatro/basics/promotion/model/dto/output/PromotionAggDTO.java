/*
 * One aggregated row joining a promotion to a product listing: promotion id and description, icon
 * texts and front promotion type, the mp id, product name, subtitle, picture url, price and stock,
 * plus the channel and the store id and name. All fields are independent nullable values with
 * plain accessors.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionAggDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Integer frontPromotionType;
    private Long mpId;
    private String picUrl;
    /**
     * For display, use setScale or toPlainString, because BigDecimal.toString may use exponent
     * form, for example 1E+3.
     */
    private BigDecimal price;
    private String productName;
    private String promotionDesc;
    /**
     * A list, unlike the single iconText fields elsewhere, so one row can show several icon texts
     * in whatever order the stored list holds.
     */
    private List<String> promotionIconTexts;
    private Long promotionId;
    /**
     * stockNum is a Long, so null for unknown and 0 for none are distinct values.
     */
    private Long stockNum;
    /**
     * storeId and storeName are set separately, and nothing keeps them consistent with each other.
     */
    private Long storeId;
    private String storeName;
    private String subTitle;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }

    public List<String> getPromotionIconTexts() {
        return promotionIconTexts;
    }

    public void setPromotionIconTexts(List<String> promotionIconTexts) {
        this.promotionIconTexts = promotionIconTexts;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getStockNum() {
        return stockNum;
    }

    public void setStockNum(Long stockNum) {
        this.stockNum = stockNum;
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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

}
