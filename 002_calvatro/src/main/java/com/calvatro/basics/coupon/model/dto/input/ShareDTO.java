/*
 * Holds an order code, a user id and a share code as three nullable fields with plain accessors
 * and no validation.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class ShareDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Long userId;
    /**
     * shareCode is a plain String, with no format or length check here.
     */
    private String shareCode;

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

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
