/*
 * Serializable view of one order with its code, user, status and payment status codes, creation
 * time, paid amount and a flag for a completed return. Values are only stored and returned, and no
 * field is derived from another.
 */
package com.calvatro.basics.common.model.facade.order.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * An order with its status and payment.
 */
public class OrderDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Long userId;
    private Integer orderStatus;
    private Integer orderPaymentStatus;
    /**
     * The getter hands out the stored mutable Date itself, so any change to it shows in this
     * object.
     */
    private Date orderCreateTime;
    /**
     * To decide whether two amounts are equal, use compareTo rather than equals, since equals also
     * weighs scale.
     */
    private BigDecimal paymentAmount;
    /**
     * This is a primitive boolean, so it reads false when never set and can never be null, unlike
     * the wrapper fields above.
     */
    private boolean completedReturn;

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

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public boolean isCompletedReturn() {
        return completedReturn;
    }

    public void setCompletedReturn(boolean completedReturn) {
        this.completedReturn = completedReturn;
    }
}
