/*
 * Carries a promotion record together with the channel codes, merchant ids, store merchant ids and
 * product ids it covers, plus a type code, as input for a mutex check. Every field is stored by
 * reference and may be null.
 */
package com.calvatro.basics.promotion.model.vo;

import com.calvatro.basics.promotion.model.po.PromotionPO;
import java.io.Serializable;
import java.util.List;

public class PromotionMutexInuptVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> channelCodes;
    private List<Long> merchantIds;
    private List<Long> mpIds;
    /**
     * Holds the PromotionPO instance by reference; serializing this object also writes that
     * instance and fails if it is not Serializable.
     */
    private PromotionPO promotion;
    /**
     * A separate list from merchantIds; nothing here merges or removes duplicates, so an id may
     * appear in both.
     */
    private List<Long> storeMerchantIds;
    private Integer type;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
