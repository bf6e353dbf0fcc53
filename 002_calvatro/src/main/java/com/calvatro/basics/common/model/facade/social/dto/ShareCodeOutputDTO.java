/*
 * Returns what a share code resolves to as a serializable bean of three plain fields, each null
 * until set.
 */
package com.calvatro.basics.common.model.facade.social.dto;

import java.io.Serializable;

/**
 * What a share code stands for.
 */
public class ShareCodeOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * refId is a String while userId is a Long, so a numeric reference arrives as text and needs
     * parsing before numeric use.
     */
    private String refId;
    private Long userId;
    private String bizValue;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBizValue() {
        return bizValue;
    }

    public void setBizValue(String bizValue) {
        this.bizValue = bizValue;
    }
}
