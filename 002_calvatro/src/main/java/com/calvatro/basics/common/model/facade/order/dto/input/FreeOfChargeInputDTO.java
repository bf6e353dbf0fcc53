package com.calvatro.basics.common.model.facade.order.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Free-of-charge (free order) request for an order.
 */
public class FreeOfChargeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;
    private String orderCode;
    private BigDecimal maxFreeAmount;
    private Integer isFreeOfDeliveryFee;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getMaxFreeAmount() {
        return maxFreeAmount;
    }

    public void setMaxFreeAmount(BigDecimal maxFreeAmount) {
        this.maxFreeAmount = maxFreeAmount;
    }

    public Integer getIsFreeOfDeliveryFee() {
        return isFreeOfDeliveryFee;
    }

    public void setIsFreeOfDeliveryFee(Integer isFreeOfDeliveryFee) {
        this.isFreeOfDeliveryFee = isFreeOfDeliveryFee;
    }
}
