/*
 * Serializable bean for one rule row linking a coupon theme to a store, Alipay shop or good. It
 * also carries a company, batch number, soft-delete flag and create/update audit fields. Its only
 * logic is the overloaded store-id setter, which accepts a Long and stores its decimal text, so
 * the field stays a String whichever overload the caller uses.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class AlipayUserRulePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Soft-delete marker stored as a boxed Integer; null means it was never set.
     */
    private Integer isDeleted;
    /**
     * Held as text; both setStoreId overloads write it, and getStoreId returns the String form.
     */
    private String storeId;
    private String alipayShopId;
    private Integer type;
    private String storeName;
    /**
     * Batch number is a Long here, so only numeric batch values can be stored.
     */
    private Long batchNo;
    private String goodId;
    private String goodName;
    /**
     * Coupon theme this rule belongs to, referenced by numeric id only; no object link is kept.
     */
    private Long couponThemeId;
    private Long id;
    private Long createUserid;
    private String createUsername;
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /** Write-off requests carry the store id as a number; the rule keeps it as text. */
    public void setStoreId(Long storeId) {
        // Null stays null, and 1024L becomes "1024". A bare null literal passed to setStoreId does
        // not compile because both overloads match, so cast it to String or Long.
        this.storeId = storeId == null ? null : String.valueOf(storeId);
    }

    public String getAlipayShopId() {
        return alipayShopId;
    }

    public void setAlipayShopId(String alipayShopId) {
        this.alipayShopId = alipayShopId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(Long batchNo) {
        this.batchNo = batchNo;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
