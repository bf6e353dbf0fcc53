/*
 * A serializable bean that carries the inputs for a promotion view query: activity, schedule,
 * merchant, store, channel and user identifiers, integer codes for promotion type, platform,
 * status and flags, a title, and a nested SearchProductVO of product criteria. It has no logic
 * beyond getters and setters, and each setter stores the reference it is given. Only merchantList
 * and storeList start as empty ArrayLists. Every other field, including the activityIdList and
 * hasFunctionMerchantList lists, reads as null until it is set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionViewInputVo implements Serializable {
    /**
     * Fixed at 1L so the serialized form matches across builds; if this value changes, previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private List<Long> activityIdList;
    private Long activityScheduleId;
    /**
     * A boxed Integer, so null is a state separate from any numeric code; callers that unbox it
     * without a check get a NullPointerException.
     */
    private Integer canQueryPlatformCoupon;
    private String channelCode;
    /**
     * SearchProductVO also implements Serializable, so the nested criteria are written out
     * together with this object.
     */
    private SearchProductVO commodity;
    private List<Long> hasFunctionMerchantList;
    private Long merchantId;
    /**
     * Starts as an empty ArrayList, so callers can add to getMerchantList() on a new instance
     * without a null check; hasFunctionMerchantList has no such default.
     */
    private List<Long> merchantList = new ArrayList<>();
    private Integer promPlatform;
    private Integer promType;
    private Integer signFunctionFlag;
    private Integer status;
    private Long storeId;
    /**
     * Same empty-list default as merchantList, which lets store ids be appended straight after
     * construction.
     */
    private List<Long> storeList = new ArrayList<>();
    private String title;
    private Long userId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public List<Long> getActivityIdList() {
        return activityIdList;
    }

    public void setActivityIdList(List<Long> activityIdList) {
        this.activityIdList = activityIdList;
    }

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public Integer getCanQueryPlatformCoupon() {
        return canQueryPlatformCoupon;
    }

    public void setCanQueryPlatformCoupon(Integer canQueryPlatformCoupon) {
        this.canQueryPlatformCoupon = canQueryPlatformCoupon;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public SearchProductVO getCommodity() {
        return commodity;
    }

    public void setCommodity(SearchProductVO commodity) {
        this.commodity = commodity;
    }

    public List<Long> getHasFunctionMerchantList() {
        return hasFunctionMerchantList;
    }

    public void setHasFunctionMerchantList(List<Long> hasFunctionMerchantList) {
        this.hasFunctionMerchantList = hasFunctionMerchantList;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Returns the list itself rather than a copy, so adding to or clearing the result changes this
     * object.
     */
    public List<Long> getMerchantList() {
        return merchantList;
    }

    /**
     * Replaces the default list outright; passing null makes later getMerchantList() calls return
     * null, and callers that add to it would then fail.
     */
    public void setMerchantList(List<Long> merchantList) {
        this.merchantList = merchantList;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Integer getSignFunctionFlag() {
        return signFunctionFlag;
    }

    public void setSignFunctionFlag(Integer signFunctionFlag) {
        this.signFunctionFlag = signFunctionFlag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<Long> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Long> storeList) {
        this.storeList = storeList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
