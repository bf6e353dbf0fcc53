/*
 * Describes one gift item of a promotion: a gift count, a channel-store limit and sale count held
 * as decimals, a gift reference, and the mmpId, mpCode and mpName values. It is a plain
 * serializable bean with no derived values, so any comparison of the sale count against the limit
 * is left to its readers.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionGiftItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Limit, sale count and gift count are BigDecimal, so they may carry fractions and differing
     * scales; compare them with compareTo, where 5.0 against 5 gives 0, rather than equals, which
     * gives false.
     */
    private BigDecimal channelStoreLimit;
    private BigDecimal channelStoreSaleCount;
    /**
     * Unset counts are null, not zero; BigDecimal arithmetic such as subtract throws
     * NullPointerException when passed a null value.
     */
    private BigDecimal giftNum;
    private Long giftRef;
    private Long mmpId;
    private String mpCode;
    private String mpName;

    public BigDecimal getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(BigDecimal channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    public BigDecimal getChannelStoreSaleCount() {
        return channelStoreSaleCount;
    }

    public void setChannelStoreSaleCount(BigDecimal channelStoreSaleCount) {
        this.channelStoreSaleCount = channelStoreSaleCount;
    }

    public BigDecimal getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(BigDecimal giftNum) {
        this.giftNum = giftNum;
    }

    public Long getGiftRef() {
        return giftRef;
    }

    public void setGiftRef(Long giftRef) {
        this.giftRef = giftRef;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

}
