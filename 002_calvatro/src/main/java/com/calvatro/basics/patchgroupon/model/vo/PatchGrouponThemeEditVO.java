package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponThemeEditVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> themeIdList;
    private List<String> channelCodes;

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }
}
