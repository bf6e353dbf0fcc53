/*
 * Holds one attendee's display data for a group purchase: name, icon, customer id, join time, a
 * sort value and the isCatptain flag. These are plain properties with getters and setters and no
 * logic.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class AttendeeVO implements Serializable {
    /**
     * Declared explicitly so the serialized version id stays 1 across edits to the class, instead
     * of being computed from its members.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private Integer sort;
    private Long customerId;
    /**
     * isCatptain is an Integer, not a boolean, so null is a possible value besides whatever flag
     * numbers are set.
     */
    private Integer isCatptain;
    private Date joinTime;
    private String iconUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Integer getIsCatptain() {
        return isCatptain;
    }

    public void setIsCatptain(Integer isCatptain) {
        this.isCatptain = isCatptain;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
