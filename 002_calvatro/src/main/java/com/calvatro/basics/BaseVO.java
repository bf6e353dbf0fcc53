package com.calvatro.basics;

import java.io.Serializable;

/**
 * Common input of the front calls: the company and the sales channel.
 */
public class BaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Null when the caller sends no channel; nothing here supplies a default.
     */
    private String channelCode;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
