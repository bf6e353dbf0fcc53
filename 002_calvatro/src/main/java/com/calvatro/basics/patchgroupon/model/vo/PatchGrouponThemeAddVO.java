package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponThemeAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date effStartDate;
    private Date effEndDate;
    private Integer togetherTimeLimit;
    private Integer individualJoinTime;
    private Integer promPlatform;
    private String activityTitle;
    private List<Long> themeIdList;
    private List<String> channelCodes;
    private List<String> terminalIds;

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public Integer getTogetherTimeLimit() {
        return togetherTimeLimit;
    }

    public void setTogetherTimeLimit(Integer togetherTimeLimit) {
        this.togetherTimeLimit = togetherTimeLimit;
    }

    public Integer getIndividualJoinTime() {
        return individualJoinTime;
    }

    public void setIndividualJoinTime(Integer individualJoinTime) {
        this.individualJoinTime = individualJoinTime;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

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

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }
}
