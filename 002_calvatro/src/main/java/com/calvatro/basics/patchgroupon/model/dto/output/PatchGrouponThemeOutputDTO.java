package com.calvatro.basics.patchgroupon.model.dto.output;

import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatchGrouponThemeOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer status;
    private Date effEndDate;
    private String patchThemeGrouponMainPicUrl;
    private Date effStartDate;
    private String activityTitle;
    private Integer type;
    private String description;
    private BigDecimal activityPrice;
    private Integer customerLimit;
    private Integer groupMembers;
    private Integer freeShipping;
    private Long mpId;
    private List<Long> mpIds;
    private Integer num;
    private List<ThemeResultDTO> themeInfoList;
    private Long parentGroupId;
    private Integer canUseCoupon;
    private ArrayList<String> channelCodes;
    private ArrayList<String> terminalIds;
    private Integer limitAttendQty;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public String getPatchThemeGrouponMainPicUrl() {
        return patchThemeGrouponMainPicUrl;
    }

    public void setPatchThemeGrouponMainPicUrl(String patchThemeGrouponMainPicUrl) {
        this.patchThemeGrouponMainPicUrl = patchThemeGrouponMainPicUrl;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public Integer getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(Integer groupMembers) {
        this.groupMembers = groupMembers;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public List<ThemeResultDTO> getThemeInfoList() {
        return themeInfoList;
    }

    public void setThemeInfoList(List<ThemeResultDTO> themeInfoList) {
        this.themeInfoList = themeInfoList;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public ArrayList<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(ArrayList<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public ArrayList<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(ArrayList<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Integer getLimitAttendQty() {
        return limitAttendQty;
    }

    public void setLimitAttendQty(Integer limitAttendQty) {
        this.limitAttendQty = limitAttendQty;
    }
}
