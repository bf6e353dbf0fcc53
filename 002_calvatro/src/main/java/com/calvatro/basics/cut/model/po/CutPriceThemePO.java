/*
 * Holds one cut-price theme row as plain mutable properties, each with a getter returning the
 * field and a setter storing the argument unchecked. Every instance field is a wrapper or
 * reference type and reads as null until set. CutPriceThemePOExample filters on many of these by
 * column: title, creator and product name with like, and the start, end and create times with
 * range comparisons. freeShipping, canUseCoupon and frontPromotionType share names and types with
 * fields of CutPriceInstPO, so they copy across by property name.
 */
package com.calvatro.basics.cut.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable only while every field type stays serializable; Long, Integer, BigDecimal, Date and
 * String all are.
 */
public class CutPriceThemePO implements Serializable {
    /**
     * Kept at 1L; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Date startTime;
    private Date endTime;
    /**
     * type, status and stockType are bare Integer codes; this class defines no allowed values for
     * them.
     */
    private Integer type;
    /**
     * totalLimit and individualLimit are stored independently; nothing here checks one against the
     * other or against zero.
     */
    private Integer totalLimit;
    /**
     * firstMoney and endMoney are BigDecimal so amounts stay exact; compare with compareTo, since
     * equals treats 1.0 and 1.00 as different.
     */
    private BigDecimal firstMoney;
    private BigDecimal endMoney;
    private Integer individualLimit;
    private Integer status;
    private Integer stockType;
    private Integer frontPromotionType;
    private String description;
    private String activityTitle;
    private Long companyId;
    /**
     * isDeleted and isAvailable are Integer codes that CutPriceThemePOExample compares with =, so
     * a null in either column matches no value.
     */
    private Integer isDeleted;
    private String remark;
    private Integer isAvailable;
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    private Long merchantId;
    /**
     * A theme row carries its own refThemeId as well as its id; CutPriceThemePOExample can filter
     * on each separately.
     */
    private Long refThemeId;
    private String createUsername;
    private Long createUserid;
    private String mpCode;
    private String mpName;
    private Long seriesParentId;
    private Integer freeShipping;
    private Integer canUseCoupon;
    /**
     * Integer rather than boolean, like freeShipping and canUseCoupon, so null and any whole
     * number are accepted.
     */
    private Integer canCreateActivity;
    /**
     * createStartTime and createEndTime have no column method in CutPriceThemePOExample, which
     * filters create_time instead through inclusive >= and <= conditions.
     */
    private Date createStartTime;
    private Date createEndTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * getStartTime and getEndTime return the stored Date itself, so changing the returned Date
     * changes this object as well.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public BigDecimal getFirstMoney() {
        return firstMoney;
    }

    public void setFirstMoney(BigDecimal firstMoney) {
        this.firstMoney = firstMoney;
    }

    public BigDecimal getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(BigDecimal endMoney) {
        this.endMoney = endMoney;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Integer getCanCreateActivity() {
        return canCreateActivity;
    }

    public void setCanCreateActivity(Integer canCreateActivity) {
        this.canCreateActivity = canCreateActivity;
    }

    public Date getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(Date createStartTime) {
        this.createStartTime = createStartTime;
    }

    public Date getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(Date createEndTime) {
        this.createEndTime = createEndTime;
    }
}
