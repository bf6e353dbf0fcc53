/*
 * One selectable channel entry with a code, a display name and a selected flag.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;

public class PromotionChannelDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelName;
    /**
     * Unboxing a null selected in an if condition throws NullPointerException, so test it with
     * Boolean.TRUE.equals(getSelected()).
     */
    private Boolean selected;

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

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
