/*
 * Holds a channel as a code and a display name, both plain strings that start null and are stored
 * and returned by the accessors exactly as given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ChannelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelName;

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

}
