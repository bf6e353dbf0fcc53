/*
 * Carries a channel code, a list of mpIds, a platform number and a user id as one serializable
 * request object, and its accessors store and return these values without checks.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class MerchantProductGiftInfoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * The caller's list is stored as given, so adding to or removing from it after the call
     * changes what getMpIds returns. It is null until set.
     */
    private List<Long> mpIds;
    private Integer platform;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
