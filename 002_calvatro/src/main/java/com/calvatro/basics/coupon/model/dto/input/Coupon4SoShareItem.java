/*
 * Pairs an order code with the date its payment was confirmed, as one entry of
 * Coupon4SoShareInputDTO.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class Coupon4SoShareItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    /**
     * A mutable java.util.Date returned as stored, so callers sharing it see each other's changes.
     */
    private Date orderPaymentConfirmDate;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getOrderPaymentConfirmDate() {
        return orderPaymentConfirmDate;
    }

    public void setOrderPaymentConfirmDate(Date orderPaymentConfirmDate) {
        this.orderPaymentConfirmDate = orderPaymentConfirmDate;
    }
}
