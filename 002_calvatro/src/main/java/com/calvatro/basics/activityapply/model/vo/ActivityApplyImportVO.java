/*
 * Holds one imported line of values in boxed fields with plain getters and setters, without
 * parsing or validation, so a blank field stays null. Some fields share name and type with
 * ActivityAttendRecordMpPO: mpId, mpCode, productId, contentValue, bookNum, startPrice, endPrice,
 * the presell prices, individualLimit, channelMerchantLimit and channelIndividualLimit. Others
 * have no counterpart there, such as storeCode, storeId, promPrice, orderLimit, showIndex,
 * stockLimit and the four custom fields.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ActivityApplyImportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both mpCode and mpId are carried. Nothing in this class derives one from the other or checks
     * that they agree.
     */
    private String mpCode;
    /**
     * storeCode and storeId sit side by side, and this class keeps them independent.
     */
    private String storeCode;
    private Long storeId;
    /**
     * BigDecimal keeps prices exact. equals also compares scale, so 5.0 and 5.00 differ, while
     * compareTo returns 0 for them.
     */
    private BigDecimal promPrice;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Integer channelIndividualLimit;
    /**
     * Like the other limits, orderLimit is a boxed Integer, so an absent value is null and stays
     * distinct from an explicit 0.
     */
    private Integer orderLimit;
    private Integer showIndex;
    private Long bookNum;
    private BigDecimal presellTotalPrice;
    private BigDecimal presellDownPrice;
    private BigDecimal presellOffsetPrice;
    /**
     * ActivityAttendRecordMpPO names its field stock, not stockLimit, so the two are not paired by
     * name.
     */
    private Integer stockLimit;
    private String customOne;
    /**
     * customTwo is BigDecimal, while customOne, customThree and customFour are Strings.
     */
    private BigDecimal customTwo;
    private String customThree;
    private String customFour;
    /**
     * startPrice and endPrice are stored independently; nothing here orders or compares them.
     */
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Integer individualLimit;
    private Integer contentValue;
    private Long mpId;
    private Long productId;

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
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

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Integer showIndex) {
        this.showIndex = showIndex;
    }

    public Long getBookNum() {
        return bookNum;
    }

    public void setBookNum(Long bookNum) {
        this.bookNum = bookNum;
    }

    public BigDecimal getPresellTotalPrice() {
        return presellTotalPrice;
    }

    public void setPresellTotalPrice(BigDecimal presellTotalPrice) {
        this.presellTotalPrice = presellTotalPrice;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public Integer getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(Integer stockLimit) {
        this.stockLimit = stockLimit;
    }

    public String getCustomOne() {
        return customOne;
    }

    public void setCustomOne(String customOne) {
        this.customOne = customOne;
    }

    public BigDecimal getCustomTwo() {
        return customTwo;
    }

    public void setCustomTwo(BigDecimal customTwo) {
        this.customTwo = customTwo;
    }

    public String getCustomThree() {
        return customThree;
    }

    public void setCustomThree(String customThree) {
        this.customThree = customThree;
    }

    public String getCustomFour() {
        return customFour;
    }

    public void setCustomFour(String customFour) {
        this.customFour = customFour;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }
}
