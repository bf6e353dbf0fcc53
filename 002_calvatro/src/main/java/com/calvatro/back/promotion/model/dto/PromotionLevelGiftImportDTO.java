/*
 * Holds one imported row of gift settings: an mpCode, an optional store code, a gift count and
 * three channel limits (merchant, store and user). A row is built fully through the six-argument
 * constructor or partly through the three-argument one. The no-argument constructor leaves every
 * field null so that setters can fill it. All numbers are boxed Integers, so a limit that was
 * never given reads as null, not 0.
 */
package com.calvatro.back.promotion.model.dto;

import java.io.Serializable;

public class PromotionLevelGiftImportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Integer channelUserLimit;
    private Integer giftNum;
    private String mpCode;
    private String storeCode;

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

    public Integer getChannelUserLimit() {
        return channelUserLimit;
    }

    public void setChannelUserLimit(Integer channelUserLimit) {
        this.channelUserLimit = channelUserLimit;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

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

    public PromotionLevelGiftImportDTO() {
    }

    /**
     * Arguments come in row order (product, store, gift count, then the merchant, store and user
     * limits), which differs from the field declaration order. Two Integer limits passed in
     * swapped positions still compile.
     */
    public PromotionLevelGiftImportDTO(String mpCode, String storeCode, Integer giftNum, Integer channelMerchantLimit,
            Integer channelStoreLimit, Integer channelUserLimit) {
        this.mpCode = mpCode;
        this.storeCode = storeCode;
        this.giftNum = giftNum;
        this.channelMerchantLimit = channelMerchantLimit;
        this.channelStoreLimit = channelStoreLimit;
        this.channelUserLimit = channelUserLimit;
    }

    /**
     * Sets only mpCode, giftNum and channelStoreLimit; storeCode, channelMerchantLimit and
     * channelUserLimit stay null.
     */
    public PromotionLevelGiftImportDTO(String mpCode, Integer giftNum, Integer channelStoreLimit) {
        this.mpCode = mpCode;
        this.giftNum = giftNum;
        this.channelStoreLimit = channelStoreLimit;
    }

}
