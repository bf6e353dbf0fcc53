/*
 * Serializable request bean describing one user action: when it happened, a behavior type code, a
 * channel code, the user and the company. No field is validated, so any may be null.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class LotteryBehaviorInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A mutable Date stored and returned by reference; a caller that reuses the same Date object
     * after setting it also changes this DTO.
     */
    private Date signTime;
    private Integer lotteryBehaviorType;
    private String channelCode;
    private Long userId;
    private Long companyId;

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public Integer getLotteryBehaviorType() {
        return lotteryBehaviorType;
    }

    public void setLotteryBehaviorType(Integer lotteryBehaviorType) {
        this.lotteryBehaviorType = lotteryBehaviorType;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
