/*
 * Presents one free order as a plain JavaBean with no logic. Every field name here also appears in
 * FreeOrderListPO, which additionally has pTimes, orderUserId and the pTag fields. The money
 * fields share that class's BigDecimal and Integer types, but orderType and status are Short here
 * and Integer there, so a copy from the PO needs a conversion for those two. All fields may be
 * null.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderViewVO implements Serializable {
    /**
     * Serialization compares this value on read; changing it makes instances written under 1L fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String orderCode;
    /**
     * Short, so values run from -32768 to 32767, and setOrderType(1) does not compile without a
     * (short) cast, since an int literal does not box to Short in a call.
     */
    private Short orderType;
    private BigDecimal orderAmount;
    /**
     * The BigDecimal amounts compare correctly only with compareTo, as equals also weighs scale:
     * 5.0 and 5.00 are unequal by equals.
     */
    private BigDecimal freeTotalAmount;
    private BigDecimal freeCash;
    private BigDecimal freeCommission;
    /**
     * freeCredit is Integer rather than BigDecimal, so it holds whole numbers only.
     */
    private Integer freeCredit;
    private String userName;
    private String receiverName;
    private String receiverPhone;
    /**
     * orderTime, createTime, updateTime and orderPayTime are independent; each getter returns the
     * stored Date itself, so changing the returned object changes this view.
     */
    private Date orderTime;
    /**
     * status follows the same Short range and cast rule as orderType.
     */
    private Short status;
    private Long id;
    private Long activityId;
    private Long userId;
    private Long companyId;
    private Date createTime;
    private Date updateTime;
    private Date orderPayTime;
    private BigDecimal orderDeliveryFee;
    /**
     * The four limit fields, notinFreeList and isFree are Short as in FreeOrderListPO, so they
     * copy across without conversion.
     */
    private Short inTimeLimit;
    private Short inUserLimit;
    private Short notinFreeList;
    private Short inCountLimit;
    private Short isFree;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Short getOrderType() {
        return orderType;
    }

    public void setOrderType(Short orderType) {
        this.orderType = orderType;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getFreeTotalAmount() {
        return freeTotalAmount;
    }

    public void setFreeTotalAmount(BigDecimal freeTotalAmount) {
        this.freeTotalAmount = freeTotalAmount;
    }

    public BigDecimal getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(BigDecimal freeCash) {
        this.freeCash = freeCash;
    }

    public BigDecimal getFreeCommission() {
        return freeCommission;
    }

    public void setFreeCommission(BigDecimal freeCommission) {
        this.freeCommission = freeCommission;
    }

    public Integer getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(Integer freeCredit) {
        this.freeCredit = freeCredit;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Date getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(Date orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public Short getInTimeLimit() {
        return inTimeLimit;
    }

    public void setInTimeLimit(Short inTimeLimit) {
        this.inTimeLimit = inTimeLimit;
    }

    public Short getInUserLimit() {
        return inUserLimit;
    }

    public void setInUserLimit(Short inUserLimit) {
        this.inUserLimit = inUserLimit;
    }

    public Short getNotinFreeList() {
        return notinFreeList;
    }

    public void setNotinFreeList(Short notinFreeList) {
        this.notinFreeList = notinFreeList;
    }

    public Short getInCountLimit() {
        return inCountLimit;
    }

    public void setInCountLimit(Short inCountLimit) {
        this.inCountLimit = inCountLimit;
    }

    public Short getIsFree() {
        return isFree;
    }

    public void setIsFree(Short isFree) {
        this.isFree = isFree;
    }
}
