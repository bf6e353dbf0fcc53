/*
 * Serializable key and URL pair for one activity link. Nothing here builds or checks the key, so
 * its channelCode_label shape is set by the code that fills it.
 */
package com.calvatro.back.common.model.vo;

import java.io.Serializable;

/**
 * A link (key channelCode_label) of an activity.
 */
public class LinksResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
