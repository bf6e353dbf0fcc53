package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Short orderType;
    private BigDecimal orderAmount;
    private BigDecimal freeTotalAmount;
    private String freeCash;
    private String freeCommission;
    private String freeCredit;
    private String userName;
    private String receiverName;
    private String receiverPhone;
    private Date orderTime;
    private Short status;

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

    public String getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(String freeCash) {
        this.freeCash = freeCash;
    }

    public String getFreeCommission() {
        return freeCommission;
    }

    public void setFreeCommission(String freeCommission) {
        this.freeCommission = freeCommission;
    }

    public String getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(String freeCredit) {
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
}
