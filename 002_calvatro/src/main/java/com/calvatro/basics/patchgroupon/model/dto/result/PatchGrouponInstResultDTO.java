/*
 * Serializable view of one groupon instance for callers: theme and instance ids, captain id,
 * launch and completion times, status, price, picture title and link, activity title, member total
 * and channel code. It holds no logic, and each field is null until its setter runs.
 */
package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponInstResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long grouponThemeId;
    private String grouponOrderThemePicTitle;
    private String activityTitle;
    /**
     * catptainId, launchTime, completedTime and channelCode share name and type with
     * PatchGrouponInstPO, while grouponThemeId, grouponInstId and grouponStatus have no same-named
     * field there.
     */
    private Long catptainId;
    private Long grouponInstId;
    private Date launchTime;
    private Integer grouponStatus;
    /**
     * grouponPrice is a BigDecimal, whose equals also compares scale: 10.0 and 10.00 are unequal
     * by equals, yet compareTo returns 0, so use compareTo to test prices.
     */
    private BigDecimal grouponPrice;
    private Date completedTime;
    private String grouponOrderThemePicUrl;
    /**
     * totalMembers is a String here while PatchGrouponInstPO holds it as an Integer, so filling
     * one from the other needs an explicit conversion, and Integer.valueOf throws
     * NumberFormatException on a null or non-numeric string.
     */
    private String totalMembers;
    private String channelCode;

    public Long getGrouponThemeId() {
        return grouponThemeId;
    }

    public void setGrouponThemeId(Long grouponThemeId) {
        this.grouponThemeId = grouponThemeId;
    }

    public String getGrouponOrderThemePicTitle() {
        return grouponOrderThemePicTitle;
    }

    public void setGrouponOrderThemePicTitle(String grouponOrderThemePicTitle) {
        this.grouponOrderThemePicTitle = grouponOrderThemePicTitle;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Long getCatptainId() {
        return catptainId;
    }

    public void setCatptainId(Long catptainId) {
        this.catptainId = catptainId;
    }

    public Long getGrouponInstId() {
        return grouponInstId;
    }

    public void setGrouponInstId(Long grouponInstId) {
        this.grouponInstId = grouponInstId;
    }

    public Date getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(Date launchTime) {
        this.launchTime = launchTime;
    }

    public Integer getGrouponStatus() {
        return grouponStatus;
    }

    public void setGrouponStatus(Integer grouponStatus) {
        this.grouponStatus = grouponStatus;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    public String getGrouponOrderThemePicUrl() {
        return grouponOrderThemePicUrl;
    }

    public void setGrouponOrderThemePicUrl(String grouponOrderThemePicUrl) {
        this.grouponOrderThemePicUrl = grouponOrderThemePicUrl;
    }

    public String getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(String totalMembers) {
        this.totalMembers = totalMembers;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
