/*
 * Serializable holder for a channel code and name, an Integer deletion flag and an Integer refId,
 * with plain accessors only.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionChannelConfigRefPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelName;
    /**
     * Boxed Integer, so unset is null; its getter is named getIsDeleted, which bean introspection
     * reads as the property isDeleted.
     */
    private Integer isDeleted;
    private Integer refId;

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

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getRefId() {
        return refId;
    }

    public void setRefId(Integer refId) {
        this.refId = refId;
    }

}
