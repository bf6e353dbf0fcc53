package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponThemeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer autoCompleteTime;
    private Integer togetherTimeLimit;
    private Long createMerchantId;
    private List<Long> themeIdList;
    private Integer type;
    private List<String> channelCodes;
    private List<String> terminalIds;
    private Integer freeShipping;
    private Integer canUseCoupon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAutoCompleteTime() {
        return autoCompleteTime;
    }

    public void setAutoCompleteTime(Integer autoCompleteTime) {
        this.autoCompleteTime = autoCompleteTime;
    }

    public Integer getTogetherTimeLimit() {
        return togetherTimeLimit;
    }

    public void setTogetherTimeLimit(Integer togetherTimeLimit) {
        this.togetherTimeLimit = togetherTimeLimit;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }
}
