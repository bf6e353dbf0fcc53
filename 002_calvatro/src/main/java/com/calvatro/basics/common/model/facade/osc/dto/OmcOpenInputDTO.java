/*
 * Serializable request that pairs a mobile number with the text to send to it. Both are plain
 * strings, stored without any format or length check.
 */
package com.calvatro.basics.common.model.facade.osc.dto;

import java.io.Serializable;

/**
 * A text message to a mobile.
 */
public class OmcOpenInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobile;
    /**
     * Null when unset; nothing here limits the length of the content.
     */
    private String msgContent;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
