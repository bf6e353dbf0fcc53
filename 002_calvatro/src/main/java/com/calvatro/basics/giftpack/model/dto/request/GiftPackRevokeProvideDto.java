/*
 * Carries only an order number string in a Serializable request; the setter stores it without
 * trimming or null checks.
 */
package com.calvatro.basics.giftpack.model.dto.request;

import java.io.Serializable;

public class GiftPackRevokeProvideDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
