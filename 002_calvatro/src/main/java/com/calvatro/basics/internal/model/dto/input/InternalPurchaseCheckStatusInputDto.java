/*
 * Names one user and a channel code along with a list of purchase ids to check. The list is kept
 * by reference, so later changes by the caller show through getPurchaseIds. A null or empty list
 * is accepted as is.
 */
package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class InternalPurchaseCheckStatusInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String channelCode;
    private List<Long> purchaseIds;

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

    public List<Long> getPurchaseIds() {
        return purchaseIds;
    }

    public void setPurchaseIds(List<Long> purchaseIds) {
        this.purchaseIds = purchaseIds;
    }
}
