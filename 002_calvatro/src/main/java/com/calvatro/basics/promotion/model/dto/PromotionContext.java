/*
 * Gathers, for one promotion, the promotion row, its gift items, and the product, merchant,
 * store-merchant and channel lists that promotion code works on together. It is a mutable bag
 * handed between steps: lists are shared by reference, so items one step adds through a getter are
 * seen by every later step.
 */
package com.calvatro.basics.promotion.model.dto;

import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> appendMpIds;
    private List<String> channelCodes;
    private List<PromotionGiftItemPO> gifts;
    private List<Long> merchantIds;
    /**
     * Only this list starts as an empty ArrayList, so callers may add to getMpIds() at once. Every
     * other list starts null and must be set first, and setMpIds(null) removes this guarantee.
     */
    private List<Long> mpIds = new ArrayList<>();
    private PromotionPO promotion;
    private List<Long> storeMerchantIds;

    public List<Long> getAppendMpIds() {
        return appendMpIds;
    }

    public void setAppendMpIds(List<Long> appendMpIds) {
        this.appendMpIds = appendMpIds;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<PromotionGiftItemPO> getGifts() {
        return gifts;
    }

    public void setGifts(List<PromotionGiftItemPO> gifts) {
        this.gifts = gifts;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public PromotionPO getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionPO promotion) {
        this.promotion = promotion;
    }

    public List<Long> getStoreMerchantIds() {
        return storeMerchantIds;
    }

    public void setStoreMerchantIds(List<Long> storeMerchantIds) {
        this.storeMerchantIds = storeMerchantIds;
    }

}
