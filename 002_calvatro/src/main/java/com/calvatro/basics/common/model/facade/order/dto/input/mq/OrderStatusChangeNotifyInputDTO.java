/*
 * Serializable message body that reports a change on an order. It carries the order code and its
 * parent order code, the user and company ids, an operate code, and the new order status and
 * payment status codes. Every field is a wrapper or a string that is stored and returned as is.
 * Receivers must therefore handle any field the sender left null.
 */
package com.calvatro.basics.common.model.facade.order.dto.input.mq;

import java.io.Serializable;

public class OrderStatusChangeNotifyInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Long userId;
    /**
     * Integer code whose values are not defined in this class; it is null when the sender leaves
     * it unset.
     */
    private Integer operate;
    /**
     * Held apart from orderCode, and the class does not check that the two codes differ or are
     * related.
     */
    private String parentOrderCode;
    private Integer orderPaymentStatus;
    private Integer orderStatus;
    private Long companyId;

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

    public Integer getOperate() {
        return operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
