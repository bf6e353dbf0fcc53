package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CouponInfoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private Integer startItem;
    private Integer itemsPerPage;
    private List<String> couponCodes;
    private List<Long> userIds;
    private String channelCode;
    private List<Integer> couponStatus;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(List<String> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Integer> getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(List<Integer> couponStatus) {
        this.couponStatus = couponStatus;
    }
}
