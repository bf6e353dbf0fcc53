/*
 * Serializable message bean for sending coupons tied to an order. It holds order and parent order
 * codes, an operate code, order and payment status codes, company, user and source system. It
 * holds values only; which status combination triggers sending is not decided here.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class OrderSendCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    /**
     * Separate from orderCode. Nothing here checks that the two codes differ or that both are set.
     */
    private String parentOrderCode;
    /**
     * operate, orderStatus and orderPaymentStatus are boxed Integers, so each can be null and must
     * be checked before unboxing to int.
     */
    private Integer operate;
    private Integer orderStatus;
    private Integer orderPaymentStatus;
    private Long companyId;
    private Long userId;
    private String sysSource;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Integer getOperate() {
        return operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
