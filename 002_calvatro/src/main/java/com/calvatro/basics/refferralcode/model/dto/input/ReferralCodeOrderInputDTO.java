/*
 * Carries the values for one order's use of a referral code: the code both as text and as id, the
 * order code, user, channel, the two rebate amounts and the order amount. It is a plain
 * serializable bean, and each of its methods only reads or writes one field.
 */
package com.calvatro.basics.refferralcode.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReferralCodeOrderInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both the code text and referralCodeId are held, and nothing here checks that they refer to
     * the same code.
     */
    private String referralCode;
    private String orderCode;
    private Long referralCodeId;
    private Long userId;
    private String channelCode;
    /**
     * Points and brokerage amounts are separate fields that mirror REBATE_TYPE_INTEGRAL and
     * REBATE_TYPE_COMMISSION, and either may be null.
     */
    private BigDecimal rebatePointsAmount;
    private BigDecimal rebateBrokerageAmount;
    private BigDecimal orderAmount;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getReferralCodeId() {
        return referralCodeId;
    }

    public void setReferralCodeId(Long referralCodeId) {
        this.referralCodeId = referralCodeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BigDecimal getRebatePointsAmount() {
        return rebatePointsAmount;
    }

    public void setRebatePointsAmount(BigDecimal rebatePointsAmount) {
        this.rebatePointsAmount = rebatePointsAmount;
    }

    public BigDecimal getRebateBrokerageAmount() {
        return rebateBrokerageAmount;
    }

    public void setRebateBrokerageAmount(BigDecimal rebateBrokerageAmount) {
        this.rebateBrokerageAmount = rebateBrokerageAmount;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }
}
