/*
 * Serializable pair that ties one channel code to one app code. Both are plain strings, set and
 * read through accessors with no validation, so either may be null.
 */
package com.calvatro.back.chanel.mode;

import java.io.Serializable;

/**
 * The app of a channel.
 */
public class AppChannelResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String appCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
