/*
 * Holds one cut-price instance row as plain mutable properties: each field has a getter that
 * returns it and a setter that stores the argument, with no checks or logic between them. Every
 * instance field is a wrapper or reference type, so each one reads as null until something sets
 * it. The property names here are the ones CutPriceInstPOExample passes next to each column
 * condition. CutPriceInstInputVO declares the same 26 fields with the same names and types, so
 * copying by property name between the two carries every value across.
 */
package com.calvatro.basics.cut.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable only while each field type stays serializable; Long, Integer, BigDecimal, Date and
 * String all are, so a new field of another type must be serializable too.
 */
public class CutPriceInstPO implements Serializable {
    /**
     * Kept at 1L; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long mpParentId;
    private Long refThemeId;
    /**
     * A bare Integer code with no allowed values defined here; CutPriceInstPOExample can match it
     * with = or <>, and in SQL a null status matches neither.
     */
    private Integer status;
    private Long id;
    private Date updateTime;
    /**
     * Integer rather than boolean, so null and any whole number are accepted; nothing here limits
     * it to 0 and 1.
     */
    private Integer cutOver;
    /**
     * The price fields use BigDecimal so decimal amounts stay exact; compare them with compareTo,
     * since equals treats 1.0 and 1.00 as different values.
     */
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Long refMpId;
    private BigDecimal currentPrice;
    /**
     * haveCutTimes and limitCutTimes are stored independently; nothing in this class checks one
     * against the other.
     */
    private Integer haveCutTimes;
    private Long userId;
    private Integer limitCutTimes;
    /**
     * getEndTime and getStartTime hand back the stored Date itself, not a copy, so changing the
     * returned Date changes this object as well.
     */
    private Date endTime;
    private String username;
    private Long companyId;
    private Date startTime;
    /**
     * Plain text with no format check here; CutPriceInstPOExample matches it only with =.
     */
    private String orderCode;
    private Integer operationType;
    private Date createTime;
    private Long areaCode;
    private String channelCode;
    private Integer frontPromotionType;
    private Integer freeShipping;
    private Integer canUseCoupon;

    public Long getMpId() {
        return mpId;
    }

    /**
     * Setters store the argument as given, including null, so any validation must happen before
     * they are called.
     */
    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getMpParentId() {
        return mpParentId;
    }

    public void setMpParentId(Long mpParentId) {
        this.mpParentId = mpParentId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getCutOver() {
        return cutOver;
    }

    public void setCutOver(Integer cutOver) {
        this.cutOver = cutOver;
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

    public Long getRefMpId() {
        return refMpId;
    }

    public void setRefMpId(Long refMpId) {
        this.refMpId = refMpId;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Integer getHaveCutTimes() {
        return haveCutTimes;
    }

    public void setHaveCutTimes(Integer haveCutTimes) {
        this.haveCutTimes = haveCutTimes;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getLimitCutTimes() {
        return limitCutTimes;
    }

    public void setLimitCutTimes(Integer limitCutTimes) {
        this.limitCutTimes = limitCutTimes;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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
}
