/*
 * Carries cut-price instance values as plain mutable properties, each with a getter returning the
 * field and a setter storing the argument unchecked. It declares the same 26 fields with the same
 * names and types as CutPriceInstPO, so copying by property name between the two moves every value
 * in either direction. Every instance field is a wrapper or reference type and reads as null until
 * set, so a caller can tell an unset value from zero.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable only while every field type stays serializable; Long, Integer, BigDecimal, Date and
 * String all are.
 */
public class CutPriceInstInputVO implements Serializable {
    /**
     * Kept at 1L; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Long companyId;
    /**
     * operationType, status and cutOver are bare Integer codes; this class defines no allowed
     * values for them.
     */
    private Integer operationType;
    private Date createTime;
    private Date updateTime;
    private Long id;
    private Long userId;
    private Long refMpId;
    private Long areaCode;
    private String channelCode;
    /**
     * haveCutTimes and limitCutTimes are stored independently; nothing here checks one against the
     * other.
     */
    private Integer haveCutTimes;
    private Integer limitCutTimes;
    private Integer status;
    private Integer cutOver;
    /**
     * The price fields are BigDecimal so amounts stay exact; compare with compareTo, since equals
     * treats 1.0 and 1.00 as different.
     */
    private BigDecimal currentPrice;
    private Long mpId;
    private Long refThemeId;
    private Long mpParentId;
    /**
     * getStartTime and getEndTime return the stored Date itself, so changing the returned Date
     * changes this object as well.
     */
    private Date startTime;
    private Date endTime;
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Integer frontPromotionType;
    private Integer freeShipping;
    private Integer canUseCoupon;
    /**
     * username and userId are set separately; nothing here keeps them consistent.
     */
    private String username;

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Setters store the argument as given, including null, so any validation must happen outside
     * this class.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRefMpId() {
        return refMpId;
    }

    public void setRefMpId(Long refMpId) {
        this.refMpId = refMpId;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getHaveCutTimes() {
        return haveCutTimes;
    }

    public void setHaveCutTimes(Integer haveCutTimes) {
        this.haveCutTimes = haveCutTimes;
    }

    public Integer getLimitCutTimes() {
        return limitCutTimes;
    }

    public void setLimitCutTimes(Integer limitCutTimes) {
        this.limitCutTimes = limitCutTimes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCutOver() {
        return cutOver;
    }

    public void setCutOver(Integer cutOver) {
        this.cutOver = cutOver;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getMpParentId() {
        return mpParentId;
    }

    public void setMpParentId(Long mpParentId) {
        this.mpParentId = mpParentId;
    }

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

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
