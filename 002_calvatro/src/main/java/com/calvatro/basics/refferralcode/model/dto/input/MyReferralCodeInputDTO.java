/*
 * Bundles a channel code, a user id and an order amount into one serializable input, with no logic
 * beyond reading and writing each field.
 */
package com.calvatro.basics.refferralcode.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyReferralCodeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long userId;
    /**
     * BigDecimal keeps exact decimal money values, and null means no amount was supplied.
     */
    private BigDecimal orderAmount;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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
}
