package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class QueryPromotionLimitInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Boolean checkRealStock;
    private Boolean isCheckRealStock;
    private Long mpId;
    private List<Long> mpIds;
    private List<Long> promotionIds;
    private Long storeId;
    private Long userId;

    public boolean isCheckRealStock() {
        return Boolean.TRUE.equals(checkRealStock);
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Boolean getCheckRealStock() {
        return checkRealStock;
    }

    public void setCheckRealStock(Boolean checkRealStock) {
        this.checkRealStock = checkRealStock;
    }

    public Boolean getIsCheckRealStock() {
        return isCheckRealStock;
    }

    public void setIsCheckRealStock(Boolean isCheckRealStock) {
        this.isCheckRealStock = isCheckRealStock;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
