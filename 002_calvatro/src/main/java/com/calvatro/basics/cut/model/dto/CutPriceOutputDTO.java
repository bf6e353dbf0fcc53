/*
 * Serializable output that pairs a cut-price id with two String lists, activeObject and
 * channelCodes. Both getters return the stored lists, so changes made through them show up in the
 * DTO, and either list may be null.
 */
package com.calvatro.basics.cut.model.dto;

import java.io.Serializable;
import java.util.List;

public class CutPriceOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long cutPriceId;
    private List<String> activeObject;
    private List<String> channelCodes;

    public Long getCutPriceId() {
        return cutPriceId;
    }

    public void setCutPriceId(Long cutPriceId) {
        this.cutPriceId = cutPriceId;
    }

    public List<String> getActiveObject() {
        return activeObject;
    }

    public void setActiveObject(List<String> activeObject) {
        this.activeObject = activeObject;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }
}
