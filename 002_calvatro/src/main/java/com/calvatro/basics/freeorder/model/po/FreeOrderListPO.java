package com.calvatro.basics.freeorder.model.po;

import java.io.Serializable;
import java.math.BigDecimal;

public class FreeOrderListPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pTimes;
    private BigDecimal orderAmount;
    private BigDecimal freeTotalAmount;
    private Integer status;
    private Long id;
    private String orderCode;
    private String receiverName;
    private Integer orderType;
    private Long activityId;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getpTimes() {
        return pTimes;
    }

    public void setpTimes(Integer pTimes) {
        this.pTimes = pTimes;
    }
}
