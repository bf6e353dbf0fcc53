/*
 * Holds one payment-channel promotion result: a channel code string, a label, a BigDecimal amount
 * and the promotion id. It is a mutable serializable bean with no checks.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionPaymentOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payChannelCode;
    private String promLabel;
    /**
     * BigDecimal with no scale or sign rule applied here. Summing several entries must use add,
     * and comparing them should use compareTo, because equals distinguishes 5.0 from 5.00.
     */
    private BigDecimal promotionAmount;
    private Long promotionId;

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPromLabel() {
        return promLabel;
    }

    public void setPromLabel(String promLabel) {
        this.promLabel = promLabel;
    }

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
