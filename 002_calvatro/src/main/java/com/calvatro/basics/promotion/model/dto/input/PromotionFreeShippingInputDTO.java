/*
 * Wraps a list of PromotionCartItem lines together with a channel code, platform id, store id,
 * sysCode and user id in one serializable request. The accessors store and return each field
 * without checks.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PromotionFreeShippingInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Integer platformId;
    /**
     * The list and its PromotionCartItem elements are held by reference, so changing an item after
     * the list is set is visible through getProductItemList. Serializing this object also writes
     * every item in the list.
     */
    private List<PromotionCartItem> productItemList;
    private Long storeId;
    private String sysCode;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public List<PromotionCartItem> getProductItemList() {
        return productItemList;
    }

    public void setProductItemList(List<PromotionCartItem> productItemList) {
        this.productItemList = productItemList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
