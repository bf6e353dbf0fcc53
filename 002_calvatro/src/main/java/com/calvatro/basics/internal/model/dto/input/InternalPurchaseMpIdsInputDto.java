package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;
import java.util.List;

/**
 * Request holder with no validation. Any field, including the list, may be null.
 */
public class InternalPurchaseMpIdsInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer platform;
    private String channelCode;
    private Long purchaseId;
    /**
     * The caller's list is kept as is, so null, empty and repeated mpIds all pass through
     * unchanged.
     */
    private List<Long> mpIds;
    private Long userId;

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
