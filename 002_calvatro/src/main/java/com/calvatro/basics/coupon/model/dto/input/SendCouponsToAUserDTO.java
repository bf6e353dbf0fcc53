/*
 * Collects input for sending coupons to a user in one call. It holds a batch number, a list of
 * SendGroupCouponDTO entries, a list of theme ids, a member-filter flag, and the user's channel,
 * order, phone, count and source details. Each SendGroupCouponDTO also carries a theme id, user
 * id, count and order code, so the same values can appear both here and in each entry. This class
 * does not reconcile them. Only filterCouponByMember is primitive, and it defaults to false.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import java.io.Serializable;
import java.util.List;

public class SendCouponsToAUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String batchNo;
    /**
     * Entries stay in the caller's list order. Serializing this DTO serializes each of them.
     */
    private List<SendGroupCouponDTO> sendCouponList;
    /**
     * Primitive, so an unset value reads as false.
     */
    private boolean filterCouponByMember;
    private String channelCode;
    private String orderCode;
    private Long userId;
    /**
     * couponThemeIdList and sendCouponList both refer to themes, and either may be null or empty
     * independently of the other.
     */
    private List<Long> couponThemeIdList;
    private String telPhone;
    /**
     * Nullable and unbounded here; a per-entry couponCount in sendCouponList is a separate value.
     */
    private Integer couponCount;
    private Integer source;
    private Long sourceRef;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public List<SendGroupCouponDTO> getSendCouponList() {
        return sendCouponList;
    }

    public void setSendCouponList(List<SendGroupCouponDTO> sendCouponList) {
        this.sendCouponList = sendCouponList;
    }

    public boolean isFilterCouponByMember() {
        return filterCouponByMember;
    }

    public void setFilterCouponByMember(boolean filterCouponByMember) {
        this.filterCouponByMember = filterCouponByMember;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getCouponThemeIdList() {
        return couponThemeIdList;
    }

    public void setCouponThemeIdList(List<Long> couponThemeIdList) {
        this.couponThemeIdList = couponThemeIdList;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }
}
