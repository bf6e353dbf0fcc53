package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;

public class FreeOrderActivityQueryConditionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String value;
    private String[] channelCodes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String[] channelCodes) {
        this.channelCodes = channelCodes;
    }
}
