/*
 * Summarizes one group purchase instance for listing. It holds the ids of the instance, its theme
 * and the catptainId, the launch and completion times, the price, picture data, channelCode and
 * grouponStatus. It has only fields with getters and setters, and no value is derived from
 * another.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GrouponInstVO implements Serializable {
    /**
     * Explicit id keeps serialization compatible across edits that leave the fields readable.
     */
    private static final long serialVersionUID = 1L;

    private String activityTitle;
    private Long catptainId;
    private Long grouponInstId;
    private Date launchTime;
    private Long grouponThemeId;
    /**
     * BigDecimal holds the price exactly, with no binary floating-point rounding.
     */
    private BigDecimal grouponPrice;
    /**
     * completedTime is a plain Date that is null when never set; grouponStatus is stored
     * separately and is not inferred from it.
     */
    private Date completedTime;
    private String grouponThemePicUrl;
    private String grouponThemePicTitle;
    /**
     * totalMembers is a String here, unlike the Integer field of the same name in
     * GrouponInstOutputVO, so converting between them needs parsing and may meet non-numeric text.
     */
    private String totalMembers;
    private String channelCode;
    /**
     * grouponStatus is a raw Integer code whose values are not defined in this class.
     */
    private Integer grouponStatus;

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

    public Long getGrouponThemeId() {
        return grouponThemeId;
    }

    public void setGrouponThemeId(Long grouponThemeId) {
        this.grouponThemeId = grouponThemeId;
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

    public String getGrouponThemePicUrl() {
        return grouponThemePicUrl;
    }

    public void setGrouponThemePicUrl(String grouponThemePicUrl) {
        this.grouponThemePicUrl = grouponThemePicUrl;
    }

    public String getGrouponThemePicTitle() {
        return grouponThemePicTitle;
    }

    public void setGrouponThemePicTitle(String grouponThemePicTitle) {
        this.grouponThemePicTitle = grouponThemePicTitle;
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

    public Integer getGrouponStatus() {
        return grouponStatus;
    }

    public void setGrouponStatus(Integer grouponStatus) {
        this.grouponStatus = grouponStatus;
    }
}
