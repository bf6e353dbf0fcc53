package com.calvatro.basics.cut.model.vo;

import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CutPriceThemeInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> themeIdList;
    private Long id;
    private List<String> channelCodes;
    private Integer status;
    private String remark;
    private Date startTime;
    private Date endTime;
    private Integer individualLimit;
    private List<Integer> applicablePlatformList;
    private List<Integer> userScopeList;
    private Integer freeShipping;
    private Integer canUseCoupon;
    private Integer canCreateActivity;
    private String activityTitle;
    private String createUsername;
    private Date createStartTime;
    private Date createEndTime;
    private Integer stockType;
    private List<ActivityThemeVO> themeList;

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public List<Integer> getApplicablePlatformList() {
        return applicablePlatformList;
    }

    public void setApplicablePlatformList(List<Integer> applicablePlatformList) {
        this.applicablePlatformList = applicablePlatformList;
    }

    public List<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(List<Integer> userScopeList) {
        this.userScopeList = userScopeList;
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

    public Integer getCanCreateActivity() {
        return canCreateActivity;
    }

    public void setCanCreateActivity(Integer canCreateActivity) {
        this.canCreateActivity = canCreateActivity;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(Date createStartTime) {
        this.createStartTime = createStartTime;
    }

    public Date getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(Date createEndTime) {
        this.createEndTime = createEndTime;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        this.themeList = themeList;
    }
}
