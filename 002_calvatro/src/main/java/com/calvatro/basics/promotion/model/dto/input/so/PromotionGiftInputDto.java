/*
 * Gift request for one promotion, customer, channel and store. It carries three Long-keyed maps:
 * giftMap holds Integer values, while giftStoreMap and merchantStoreMapping hold Long values.
 * Every map reference is stored and returned as given.
 */
package com.calvatro.basics.promotion.model.dto.input.so;

import java.io.Serializable;
import java.util.Map;

public class PromotionGiftInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long customerId;
    /**
     * Values are boxed Integers, so a HashMap lookup of an absent key returns null, and unboxing
     * that result to int throws NullPointerException.
     */
    private Map<Long,Integer> giftMap;
    /**
     * Long-to-Long map kept separate from merchantStoreMapping; this class does not check that the
     * two agree.
     */
    private Map<Long,Long> giftStoreMap;
    private Map<Long,Long> merchantStoreMapping;
    private Long promotionId;
    /**
     * A single store id held beside the per-key store maps; nothing here reconciles it with their
     * values.
     */
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Map<Long,Integer> getGiftMap() {
        return giftMap;
    }

    public void setGiftMap(Map<Long,Integer> giftMap) {
        this.giftMap = giftMap;
    }

    public Map<Long,Long> getGiftStoreMap() {
        return giftStoreMap;
    }

    public void setGiftStoreMap(Map<Long,Long> giftStoreMap) {
        this.giftStoreMap = giftStoreMap;
    }

    public Map<Long,Long> getMerchantStoreMapping() {
        return merchantStoreMapping;
    }

    public void setMerchantStoreMapping(Map<Long,Long> merchantStoreMapping) {
        this.merchantStoreMapping = merchantStoreMapping;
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

}
