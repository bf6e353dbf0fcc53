/*
 * Identifies a purchase member id together with a channel code, user id, platform and a callMode
 * value. Every instance field is a nullable wrapper or String set without validation.
 */
package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;

public class InternalPurchaseRuleInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long purchaseMemberId;
    private String channelCode;
    private Long userId;
    /**
     * Integer with no constants or range check here, so any value, including null, is stored as
     * given.
     */
    private Integer callMode;
    private Integer platform;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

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

    public Integer getCallMode() {
        return callMode;
    }

    public void setCallMode(Integer callMode) {
        this.callMode = callMode;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
