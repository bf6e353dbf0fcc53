/*
 * Carries the inputs of a free-of-charge request as plain fields: promotion id and name, order
 * code, user id, a BigDecimal cap, and two Integer codes for the return way and the delivery-fee
 * choice. Accessors store and return values without checks, so the cap can be null, zero or
 * negative as set.
 */
package com.calvatro.basics.common.model.facade.order.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Free-of-charge (free order) request for an order: the activity, the order and its customer, the most to refund, how, and whether the delivery fee is refunded too.
 */
public class FreeOfChargeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionId;
    private String promotionName;
    private String orderCode;
    private Long userId;
    private BigDecimal maxFreeAmount;
    private Integer returnChargeWay;
    /**
     * An Integer rather than a Boolean, so it holds a code, and its getter getIsFreeOfDeliveryFee
     * makes the bean property isFreeOfDeliveryFee. Comparing it with == against another Integer
     * tests identity rather than value, so equals is needed.
     */
    private Integer isFreeOfDeliveryFee;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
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

    public BigDecimal getMaxFreeAmount() {
        return maxFreeAmount;
    }

    public void setMaxFreeAmount(BigDecimal maxFreeAmount) {
        this.maxFreeAmount = maxFreeAmount;
    }

    public Integer getReturnChargeWay() {
        return returnChargeWay;
    }

    public void setReturnChargeWay(Integer returnChargeWay) {
        this.returnChargeWay = returnChargeWay;
    }

    public Integer getIsFreeOfDeliveryFee() {
        return isFreeOfDeliveryFee;
    }

    public void setIsFreeOfDeliveryFee(Integer isFreeOfDeliveryFee) {
        this.isFreeOfDeliveryFee = isFreeOfDeliveryFee;
    }
}
