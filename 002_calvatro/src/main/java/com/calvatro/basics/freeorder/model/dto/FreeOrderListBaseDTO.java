/*
 * Serializable base bean for an order checked against a free-order activity: company, order code,
 * user, amount, pay time, activity id, delivery fee, receiver and order type. isValid tells
 * whether the five fields a check needs are present. FreeOrderListProcessLogDTO extends it with
 * the check results.
 */
package com.calvatro.basics.freeorder.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderListBaseDTO implements Serializable {
    /**
     * Fixed at 1L; the subclass declares its own value.
     */
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private String orderCode;
    private Long userId;
    private BigDecimal orderAmount;
    private Date orderPayTime;
    private Long activityId;
    private BigDecimal orderDeliveryFee;
    private String receiverName;
    private Integer orderType;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Date getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(Date orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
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

    /** An order can be checked when its company, code, user, amount and pay time are known. */
    public boolean isValid() {
        // Only null is tested, so an empty order code or a zero amount still passes. activityId,
        // orderDeliveryFee, receiverName and orderType are not required, so an order with the five
        // fields set and no activity id returns true.
        return companyId != null && orderCode != null && userId != null && orderAmount != null && orderPayTime != null;
    }
}
