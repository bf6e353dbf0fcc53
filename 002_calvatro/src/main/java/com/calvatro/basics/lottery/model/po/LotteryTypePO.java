/*
 * Holds one lottery type row as mutable fields with getters and setters, and no logic.
 * LotteryTypePOExample and LotteryReceiverPOExample filter on theme_ref_id, the column behind
 * themeRefId. The order-draw fields appear again with the same names and types in
 * LotteryActivityInfoVO. Null is allowed in every field, so unboxing an unset number throws
 * NullPointerException.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class LotteryTypePO implements Serializable {
    /**
     * Fixed at 1; keep it stable unless the field set changes incompatibly for serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * type is a separate Integer from the id field below; neither is derived from the other.
     */
    private Integer type;
    private Integer drawPointsPerTime;
    private Integer orderDrawModel;
    private Integer orderDrawType;
    /**
     * BigDecimal keeps the amount exact. Compare with compareTo, because equals also checks scale
     * and treats 10.0 and 10.00 as different.
     */
    private BigDecimal orderDrawAmount;
    private Integer drawTimesPerOrder;
    /**
     * LotteryTypePOExample can select rows with cost_free_draw_times > value. Passing 0 keeps only
     * types where this field is at least 1.
     */
    private Integer costFreeDrawTimes;
    /**
     * Matched by andThemeRefIdEqualTo and andThemeRefIdIn in LotteryTypePOExample.
     * LotteryReceiverPOExample filters on a column of the same name.
     */
    private Long themeRefId;
    private String typeName;
    /**
     * Kept as an Integer code; andIsDeletedEqualTo compares it for exact equality.
     */
    private Integer isDeleted;
    private Long id;
    private Integer isAvailable;
    private Date createTime;
    /**
     * LotteryTypePOExample filters on company_id = value, so company-scoped queries find a row
     * only if it carries this value.
     */
    private Long companyId;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    private String createUsername;
    private Long createUserid;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDrawPointsPerTime() {
        return drawPointsPerTime;
    }

    public void setDrawPointsPerTime(Integer drawPointsPerTime) {
        this.drawPointsPerTime = drawPointsPerTime;
    }

    public Integer getOrderDrawModel() {
        return orderDrawModel;
    }

    public void setOrderDrawModel(Integer orderDrawModel) {
        this.orderDrawModel = orderDrawModel;
    }

    public Integer getOrderDrawType() {
        return orderDrawType;
    }

    public void setOrderDrawType(Integer orderDrawType) {
        this.orderDrawType = orderDrawType;
    }

    /**
     * Returns the stored BigDecimal reference. BigDecimal is immutable, so sharing it cannot
     * change this object.
     */
    public BigDecimal getOrderDrawAmount() {
        return orderDrawAmount;
    }

    public void setOrderDrawAmount(BigDecimal orderDrawAmount) {
        this.orderDrawAmount = orderDrawAmount;
    }

    public Integer getDrawTimesPerOrder() {
        return drawTimesPerOrder;
    }

    public void setDrawTimesPerOrder(Integer drawTimesPerOrder) {
        this.drawTimesPerOrder = drawTimesPerOrder;
    }

    public Integer getCostFreeDrawTimes() {
        return costFreeDrawTimes;
    }

    public void setCostFreeDrawTimes(Integer costFreeDrawTimes) {
        this.costFreeDrawTimes = costFreeDrawTimes;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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
}
