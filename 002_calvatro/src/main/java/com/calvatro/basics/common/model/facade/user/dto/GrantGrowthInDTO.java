/*
 * Carries one growth change for a user: company, user, channel, a signed amount, a business type
 * code, the operator and an idempotency key. Every field is boxed or a String, so any can be null
 * and no accessor checks it; the receiver decides what a missing value means.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Grant (or take) growth value of a user; idempotentKey keeps a repeated call from counting twice.
 */
public class GrantGrowthInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Long userId;
    private String channelCode;
    /**
     * The sign is not checked here, so +10 and -10 both pass, as do zero and any other Integer
     * value.
     */
    private Integer changeAmount;
    private Integer businessType;
    private Long operateUserId;
    /**
     * Retries of one grant must reuse its key and distinct grants need distinct keys, or a new
     * grant is taken for a repeat.
     */
    private String idempotentKey;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Integer getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(Integer changeAmount) {
        this.changeAmount = changeAmount;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public String getIdempotentKey() {
        return idempotentKey;
    }

    public void setIdempotentKey(String idempotentKey) {
        this.idempotentKey = idempotentKey;
    }
}
