/*
 * Serializable bean describing a voucher activity: identity and status, store and product range,
 * publish window, brand details, claim limits, money amounts and last-update audit fields. It
 * holds data only: getters return fields as stored and setters overwrite them without validation.
 * Nothing checks that the publish start precedes the end or that amounts are positive. Every field
 * is a reference type and begins null.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AlipayThemePO implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps reading streams written before fields were added or
     * removed; fields absent from an old stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Textual activity id, separate from the numeric primary key id at the end of the field list.
     */
    private String activityId;
    /**
     * Status is free text, and no set of allowed values is enforced here.
     */
    private String activityStatus;
    private Date updateTime;
    /**
     * Store and product ranges are boxed Integers, so an unset range is null rather than 0;
     * unboxing a null range throws NullPointerException.
     */
    private Integer storeRange;
    private Integer productRange;
    private String activityName;
    private String voucherType;
    private Date createTime;
    /**
     * The publish window is two independent Date fields; nothing ties them together, and an open
     * end is simply null.
     */
    private Date publishStartTime;
    private Date publishEndTime;
    private Long belongMerchantId;
    private String appId;
    private String brandName;
    private String brandLogo;
    /**
     * The three limit fields are Strings rather than numbers or flags, so this class does no
     * parsing or range checking of them.
     */
    private String naturalPersonLimit;
    private String realNameLimit;
    private String phoneNumberLimit;
    /**
     * All detail images share a single String, which this class neither splits nor joins.
     */
    private String voucherDetailImages;
    /**
     * Money values use BigDecimal, which keeps decimal fractions exact; compare them with
     * compareTo, since equals also compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal amount;
    private BigDecimal discount;
    private BigDecimal specialAmount;
    private BigDecimal floorAmount;
    /**
     * Audit fields for the last editor; nothing here fills them, so they hold whatever the caller
     * sets.
     */
    private Long updateUserid;
    private String updateUsername;
    private Long id;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this object too; the
     * same sharing applies to every Date getter and setter here.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getStoreRange() {
        return storeRange;
    }

    public void setStoreRange(Integer storeRange) {
        this.storeRange = storeRange;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Long getBelongMerchantId() {
        return belongMerchantId;
    }

    public void setBelongMerchantId(Long belongMerchantId) {
        this.belongMerchantId = belongMerchantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getNaturalPersonLimit() {
        return naturalPersonLimit;
    }

    public void setNaturalPersonLimit(String naturalPersonLimit) {
        this.naturalPersonLimit = naturalPersonLimit;
    }

    public String getRealNameLimit() {
        return realNameLimit;
    }

    public void setRealNameLimit(String realNameLimit) {
        this.realNameLimit = realNameLimit;
    }

    public String getPhoneNumberLimit() {
        return phoneNumberLimit;
    }

    public void setPhoneNumberLimit(String phoneNumberLimit) {
        this.phoneNumberLimit = phoneNumberLimit;
    }

    public String getVoucherDetailImages() {
        return voucherDetailImages;
    }

    public void setVoucherDetailImages(String voucherDetailImages) {
        this.voucherDetailImages = voucherDetailImages;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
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

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
