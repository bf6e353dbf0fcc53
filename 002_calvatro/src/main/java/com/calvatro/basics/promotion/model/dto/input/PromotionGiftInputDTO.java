package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class PromotionGiftInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Boolean merchantConfig;
    private Integer payType;
    private Integer platform;
    private List<PromotionCartItem> productItemList;
    private Long userId;
    private UserInfoDTO userInfo;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Boolean getMerchantConfig() {
        return merchantConfig;
    }

    public void setMerchantConfig(Boolean merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public List<PromotionCartItem> getProductItemList() {
        return productItemList;
    }

    public void setProductItemList(List<PromotionCartItem> productItemList) {
        this.productItemList = productItemList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

}
