/*
 * Carries one row with the fields that PatchGrouponMpPOExample filters on, such as mp_id,
 * channel_code and can_sale, plus price, limit and audit data, as a plain serializable bean.
 * Setters store their argument with no checks and getters return it unchanged. So no relation
 * between fields, for example between selledItems, freezeQuantity and totalLimit, is checked here.
 * No constructor is declared, so a new instance has every field null.
 */
package com.calvatro.basics.patchgroupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponMpPO implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Matches the channelCode property used by PatchGrouponMpPOExample, where channel_code can be
     * filtered by equality or by an in-list.
     */
    private String channelCode;
    private Long companyId;
    /**
     * These Integer counts accept null and negative values alike; with totalLimit 10 and
     * selledItems null, totalLimit - selledItems throws NullPointerException on unboxing, so
     * null-check first.
     */
    private Integer totalLimit;
    private Integer selledItems;
    private Long refPatchGrouponTheme;
    private Integer freezeQuantity;
    /**
     * mpId can be filtered by mp_id equality or in-list in the example class.
     */
    private Long mpId;
    private Integer typeOfProduct;
    /**
     * canSale can be filtered by can_sale equality; any Integer is stored, since no range is
     * enforced here.
     */
    private Integer canSale;
    private Long updateUserid;
    private Date updateTime;
    private Integer individualLimit;
    private Long seriesParentId;
    private Long merchantId;
    /**
     * BigDecimal equals compares scale, so 9.9 and 9.90 are unequal; use compareTo, which returns
     * 0 for them, when comparing prices.
     */
    private BigDecimal grouponPrice;
    private Integer medicalType;
    /**
     * No equals or hashCode is declared, so two beans with the same id are still distinct keys in
     * a HashSet or HashMap.
     */
    private Long id;
    /**
     * versionNo is stored as given; nothing in this class increments it.
     */
    private Integer versionNo;
    private Integer ruleType;
    private Integer isDeleted;
    private Date createTime;
    private Long createUserid;
    private String createUsername;
    private Integer limitType;
    private String updateUsername;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getSelledItems() {
        return selledItems;
    }

    public void setSelledItems(Integer selledItems) {
        this.selledItems = selledItems;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Integer getFreezeQuantity() {
        return freezeQuantity;
    }

    public void setFreezeQuantity(Integer freezeQuantity) {
        this.freezeQuantity = freezeQuantity;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Integer getCanSale() {
        return canSale;
    }

    public void setCanSale(Integer canSale) {
        this.canSale = canSale;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    /**
     * Returns the same Date object the setter received, so a caller that mutates it changes this
     * bean too.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }
}
