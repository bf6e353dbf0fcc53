/*
 * Serializable request naming what activity links are wanted for. Every field is optional as far
 * as this class goes, since no field is checked or defaulted.
 */
package com.calvatro.back.common.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Request for the links of an activity: the domain label, the channels, the promotion type and theme.
 */
public class LinksRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer promType;
    private Long themeId;
    /**
     * The property is spelled lable, and its accessors follow that spelling, so bean mapping and
     * JSON binding use the name lable for this value.
     */
    private String lable;
    private List<String> channelCodes;

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }
}
