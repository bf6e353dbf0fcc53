/*
 * Gathers the input of a cart promotion calculation: user, channel, system code, platform and
 * store, and the cart's main product items grouped in a map keyed by a Long.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import ody.soa.promotion.request.UserInfoDTO;

public class CartPromotionInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * Each key maps to a list of cart items. The map and lists are kept as given, so a caller's
     * later edits show through, and a key that is absent gives null from get.
     */
    private Map<Long, List<PromotionCartItem>> mainProductItems;
    private Integer platform;
    private Long storeId;
    private String sysCode;
    private Long userId;
    /**
     * Java serialization of this object works only if the UserInfoDTO held here is itself
     * serializable.
     */
    private UserInfoDTO userInfo;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Map<Long, List<PromotionCartItem>> getMainProductItems() {
        return mainProductItems;
    }

    public void setMainProductItems(Map<Long, List<PromotionCartItem>> mainProductItems) {
        this.mainProductItems = mainProductItems;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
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

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

}
