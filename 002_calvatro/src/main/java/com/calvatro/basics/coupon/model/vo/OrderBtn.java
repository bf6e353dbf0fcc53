/*
 * Serializable bean pairing an order code with a canShare value. canShare is an Integer code
 * rather than a Boolean, so null, zero and other numbers are all possible.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class OrderBtn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Integer canShare;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getCanShare() {
        return canShare;
    }

    public void setCanShare(Integer canShare) {
        this.canShare = canShare;
    }
}
