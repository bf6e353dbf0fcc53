// Stand-in for the sign-in client's domain (platform/channel) of the current request.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class DomainInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer platformId;
    private String channelCode;

    public Integer getPlatformId() { return platformId; }

    public void setPlatformId(Integer platformId) { this.platformId = platformId; }

    public String getChannelCode() { return channelCode; }

    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
}
