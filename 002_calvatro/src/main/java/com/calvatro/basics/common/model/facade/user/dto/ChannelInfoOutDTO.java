/*
 * Pairs a channel's String code with its display name in a serializable bean; both are stored as
 * given, and the String code is the type other DTOs here expect, not the Long code of the stock
 * query.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A sales channel.
 */
public class ChannelInfoOutDTO implements Serializable {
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
