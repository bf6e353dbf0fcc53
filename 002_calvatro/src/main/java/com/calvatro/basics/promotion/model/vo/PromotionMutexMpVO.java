/*
 * Describes one product that clashes with a promotion: the promotion's id, title and time window,
 * the product's ids, code, name and main unit name, the merchant and store merchant with their
 * names, a channel code and three integer type codes. All values are stored as given with no
 * derived fields, so nothing here enforces that startTime precedes endTime or that names match
 * their ids.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PromotionMutexMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * activityPlatformType, grouponType and orderType are Integer codes whose value sets are not
     * defined here; unboxing an unset one throws NullPointerException.
     */
    private Integer activityPlatformType;
    /**
     * changeMpId sits beside mpId as a second product id; the class sets neither from the other,
     * so either may be null on its own.
     */
    private Long changeMpId;
    private String channelCode;
    /**
     * code is a String, so an identifier keeps any letters or leading zeros, for example 007 stays
     * 007 rather than 7.
     */
    private String code;
    /**
     * endTime and startTime are mutable Dates returned by reference; shifting a returned Date
     * alters this record, and comparing with before or after throws NullPointerException when the
     * argument is unset.
     */
    private Date endTime;
    private Integer grouponType;
    private String mainUnitName;
    /**
     * merchantId and storeMerchantId are separate ids, each with its own name field, merchantName
     * and storeName; filling one pair leaves the other untouched.
     */
    private Long merchantId;
    private String merchantName;
    private Long mpId;
    private String name;
    private Integer orderType;
    private String promTitle;
    private Long promotionId;
    private Date startTime;
    private Long storeMerchantId;
    private String storeName;

    public Integer getActivityPlatformType() {
        return activityPlatformType;
    }

    public void setActivityPlatformType(Integer activityPlatformType) {
        this.activityPlatformType = activityPlatformType;
    }

    public Long getChangeMpId() {
        return changeMpId;
    }

    public void setChangeMpId(Long changeMpId) {
        this.changeMpId = changeMpId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(Integer grouponType) {
        this.grouponType = grouponType;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
