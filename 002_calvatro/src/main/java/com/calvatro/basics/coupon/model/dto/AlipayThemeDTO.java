/*
 * Carries one coupon theme as a flat set of properties: voucher type and several money amounts,
 * per-user limits, ranges, status fields, time stamps, brand and merchant data, and fields for the
 * last update. Every field is a boxed or reference type, so any may be null and none has a
 * default. Nothing here computes one amount from another or checks that they agree. Fields
 * declared after createTime sit between their own getters and setters rather than in the top
 * block, but they behave like the rest.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AlipayThemeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * productRange and storeRange are Integer codes; the boxed type lets "not set" be told apart
     * from 0.
     */
    private Integer productRange;
    private String voucherType;
    /**
     * Each amount is a BigDecimal, so compare with compareTo rather than equals: new
     * BigDecimal("10.0").equals(new BigDecimal("10")) is false because the scales differ, while
     * compareTo returns 0.
     */
    private BigDecimal amount;
    private BigDecimal ceilingAmount;
    private BigDecimal originAmount;
    private BigDecimal specialAmount;
    private BigDecimal floorAmount;
    private BigDecimal balanceAmount;
    /**
     * discount is a BigDecimal like the amounts, and nothing here converts between it and amount.
     */
    private BigDecimal discount;
    private BigDecimal preferentialAmount;
    /**
     * activityId is a String while id below is a Long; they are separate keys and nothing here
     * ties one to the other.
     */
    private String activityId;
    private BigDecimal availableMpPriceSum;
    private BigDecimal cappedAmount;
    /**
     * The per-user limit count and its period type are set separately, so one can be present while
     * the other is null.
     */
    private Integer voucherQuantityLimitPerUser;
    /**
     * claimStatus is an Integer, whereas activityStatus further down is a String; they are
     * distinct fields and neither is derived from the other.
     */
    private Integer claimStatus;
    private String voucherQuantityLimitPerUserPeriodType;
    private Integer activityType;
    private Long id;
    private Integer storeRange;
    /**
     * Time stamps are java.util.Date, which is mutable; the getters return the stored instance, so
     * changing a returned Date changes this object too.
     */
    private Date publishStartTime;
    /**
     * No ordering is enforced between publishStartTime and publishEndTime; a caller can set an end
     * earlier than the start.
     */
    private Date publishEndTime;
    private Date synchronizeTime;
    private Date activityCreateTime;
    private Date createTime;

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCeilingAmount() {
        return ceilingAmount;
    }

    public void setCeilingAmount(BigDecimal ceilingAmount) {
        this.ceilingAmount = ceilingAmount;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }

    public BigDecimal getFloorAmount() {
        return floorAmount;
    }

    public void setFloorAmount(BigDecimal floorAmount) {
        this.floorAmount = floorAmount;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(BigDecimal preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public BigDecimal getAvailableMpPriceSum() {
        return availableMpPriceSum;
    }

    public void setAvailableMpPriceSum(BigDecimal availableMpPriceSum) {
        this.availableMpPriceSum = availableMpPriceSum;
    }

    public BigDecimal getCappedAmount() {
        return cappedAmount;
    }

    public void setCappedAmount(BigDecimal cappedAmount) {
        this.cappedAmount = cappedAmount;
    }

    public Integer getVoucherQuantityLimitPerUser() {
        return voucherQuantityLimitPerUser;
    }

    public void setVoucherQuantityLimitPerUser(Integer voucherQuantityLimitPerUser) {
        this.voucherQuantityLimitPerUser = voucherQuantityLimitPerUser;
    }

    public Integer getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(Integer claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getVoucherQuantityLimitPerUserPeriodType() {
        return voucherQuantityLimitPerUserPeriodType;
    }

    public void setVoucherQuantityLimitPerUserPeriodType(String voucherQuantityLimitPerUserPeriodType) {
        this.voucherQuantityLimitPerUserPeriodType = voucherQuantityLimitPerUserPeriodType;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStoreRange() {
        return storeRange;
    }

    public void setStoreRange(Integer storeRange) {
        this.storeRange = storeRange;
    }

    public Date getPublishStartTime() {
        return publishStartTime;
    }

    public void setPublishStartTime(Date publishStartTime) {
        this.publishStartTime = publishStartTime;
    }

    public Date getPublishEndTime() {
        return publishEndTime;
    }

    public void setPublishEndTime(Date publishEndTime) {
        this.publishEndTime = publishEndTime;
    }

    public Date getSynchronizeTime() {
        return synchronizeTime;
    }

    public void setSynchronizeTime(Date synchronizeTime) {
        this.synchronizeTime = synchronizeTime;
    }

    public Date getActivityCreateTime() {
        return activityCreateTime;
    }

    public void setActivityCreateTime(Date activityCreateTime) {
        this.activityCreateTime = activityCreateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Declared among the accessors rather than with the other fields; it is an ordinary String
     * property like the rest.
     */
    private String activityStatus;

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * The three update fields have independent setters; writing one does not touch the others.
     */
    private Date updateTime;

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    private String activityName;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * belongMerchantId is a Long key while appId below is a String; neither is checked here.
     */
    private Long belongMerchantId;

    public Long getBelongMerchantId() {
        return belongMerchantId;
    }

    public void setBelongMerchantId(Long belongMerchantId) {
        this.belongMerchantId = belongMerchantId;
    }

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * brandName and brandLogo are plain strings; nothing ties the logo to the name.
     */
    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    private String brandLogo;

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    /**
     * The three limit fields are Strings, not booleans or numbers, so their values are whatever
     * the producer writes; compare them as text.
     */
    private String naturalPersonLimit;

    public String getNaturalPersonLimit() {
        return naturalPersonLimit;
    }

    public void setNaturalPersonLimit(String naturalPersonLimit) {
        this.naturalPersonLimit = naturalPersonLimit;
    }

    private String realNameLimit;

    public String getRealNameLimit() {
        return realNameLimit;
    }

    public void setRealNameLimit(String realNameLimit) {
        this.realNameLimit = realNameLimit;
    }

    private String phoneNumberLimit;

    public String getPhoneNumberLimit() {
        return phoneNumberLimit;
    }

    public void setPhoneNumberLimit(String phoneNumberLimit) {
        this.phoneNumberLimit = phoneNumberLimit;
    }

    /**
     * One String rather than a list, so several images, if stored, must be packed into and
     * unpacked from this text by its users.
     */
    private String voucherDetailImages;

    public String getVoucherDetailImages() {
        return voucherDetailImages;
    }

    public void setVoucherDetailImages(String voucherDetailImages) {
        this.voucherDetailImages = voucherDetailImages;
    }

    /**
     * updateUserid ends in a lowercase "id", so its bean property name is updateUserid, not
     * updateUserId; mapping tools that match on names need the same spelling.
     */
    private Long updateUserid;

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    private String updateUsername;

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }
}
