/*
 * Carries one point change for a user: company, user, channel, a signed amount, an action type
 * code, the operator and an idempotency key, all nullable and unchecked by the accessors.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Grant (or take) points of a user; idempotentKey keeps a repeated call from counting twice.
 */
public class GrantPointInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Long userId;
    private String channelCode;
    /**
     * Unlike the growth request, the amount field is transAmount and the type field is actionType,
     * so code copying between the two must map the names by hand.
     */
    private Integer transAmount;
    private Integer actionType;
    private Long operateUserId;
    /**
     * As with growth grants, a retry must reuse the key and a distinct grant needs its own, or a
     * new grant is taken for a repeat.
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

    public Integer getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(Integer transAmount) {
        this.transAmount = transAmount;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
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
