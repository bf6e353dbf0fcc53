/*
 * Describes one payment tied to a promotion: the order code, paid amount, user, promotion, channel
 * and platform.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionPaymentInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String orderCode;
    /**
     * BigDecimal keeps the amount exactly as supplied; no rounding or scale change happens here.
     */
    private BigDecimal paymentAmount;
    /**
     * This field is named platform, while PromotionMainPictureInputDTO names its field platformId,
     * so any mapping by field name must match each class separately.
     */
    private Integer platform;
    private Long promotionId;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
