/*
 * Serializable holder for the channel codes that a channel app query is run for. The setter keeps
 * the list it is given, with no check for null or empty.
 */
package com.calvatro.back.chanel.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Query of the apps of channels.
 */
public class AppChannelRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> channelCodes;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }
}
