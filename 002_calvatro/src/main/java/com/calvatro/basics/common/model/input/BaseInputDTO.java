/*
 * Describes where a front-end call comes from: store id, channel code, area code and platform.
 * Every field is a wrapper type or string and is null until set.
 */
package com.calvatro.basics.common.model.input;

import java.io.Serializable;

/**
 * Where a front call comes from: store, channel, area and platform.
 */
public class BaseInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long storeId;
    private String channelCode;
    /**
     * The area code is numeric while the channel code is text, so the two cannot be swapped in
     * comparisons.
     */
    private Integer areaCode;
    private Integer platform;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
