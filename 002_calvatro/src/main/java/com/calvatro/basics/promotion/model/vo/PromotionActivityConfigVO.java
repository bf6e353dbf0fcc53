/*
 * Holds one channel's promotion settings: the channel code and name, a list of promotion type
 * codes, and an update user id and name.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionActivityConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelName;
    /**
     * promotionTypes keeps the caller's list, which may be null, empty or contain duplicates;
     * nothing here deduplicates or orders the codes.
     */
    private List<Integer> promotionTypes;
    /**
     * updateUserId and updateUsername are set separately, so they match only if the caller sets
     * both.
     */
    private Long updateUserId;
    private String updateUsername;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<Integer> getPromotionTypes() {
        return promotionTypes;
    }

    public void setPromotionTypes(List<Integer> promotionTypes) {
        this.promotionTypes = promotionTypes;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

}
