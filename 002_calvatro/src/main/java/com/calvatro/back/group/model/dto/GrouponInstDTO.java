/*
 * Serializable carrier for one groupon instance: its titles and ids, a time window, a status, and
 * its merchant and channel scope. Every field is a plain wrapper or String with no defaults, so
 * unset values stay null. Because the times are strings, no date format is enforced by this class.
 */
package com.calvatro.back.group.model.dto;

import java.io.Serializable;
import java.util.List;

public class GrouponInstDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityTitle;
    /**
     * The property is spelled catptainId, and bean mapping and JSON binding go by this name, so a
     * source field named captainId would not fill it.
     */
    private Long catptainId;
    private Long grouponInstId;
    /**
     * The field holds whatever list the setter was given; null and an empty list stay distinct, so
     * code reading it must handle both.
     */
    private List<Long> merchantIds;
    /**
     * Start and end are strings that nothing here parses, so their format and whether start comes
     * before end are up to the code that fills and reads them.
     */
    private String startGrouponTime;
    private String endGrouponTime;
    private Integer grouponInstStatus;
    private String channelCode;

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

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getStartGrouponTime() {
        return startGrouponTime;
    }

    public void setStartGrouponTime(String startGrouponTime) {
        this.startGrouponTime = startGrouponTime;
    }

    public String getEndGrouponTime() {
        return endGrouponTime;
    }

    public void setEndGrouponTime(String endGrouponTime) {
        this.endGrouponTime = endGrouponTime;
    }

    public Integer getGrouponInstStatus() {
        return grouponInstStatus;
    }

    public void setGrouponInstStatus(Integer grouponInstStatus) {
        this.grouponInstStatus = grouponInstStatus;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
