/*
 * Short summary of one open group purchase: head picture, catptainName, launchTime, expireTime,
 * lackMembers and a sysTime value, plus the patchGrouponId. It has only accessors, and no value is
 * computed.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class GrouponSummaryOutputVO implements Serializable {
    /**
     * Explicit id keeps the serialized version fixed at 1.
     */
    private static final long serialVersionUID = 1L;

    private String headPicUrl;
    /**
     * sysTime and expireTime are both plain Dates, and this class computes nothing from them. A
     * remaining time, if a reader needs one, is expireTime.getTime() minus sysTime.getTime(); for
     * example, 90000 ms is 90 seconds.
     */
    private Date sysTime;
    private Date expireTime;
    /**
     * lackMembers is stored as given, not computed from a total and a joined count.
     */
    private Integer lackMembers;
    private Date launchTime;
    private Long patchGrouponId;
    private String catptainName;

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public Date getSysTime() {
        return sysTime;
    }

    public void setSysTime(Date sysTime) {
        this.sysTime = sysTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getLackMembers() {
        return lackMembers;
    }

    public void setLackMembers(Integer lackMembers) {
        this.lackMembers = lackMembers;
    }

    public Date getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(Date launchTime) {
        this.launchTime = launchTime;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public String getCatptainName() {
        return catptainName;
    }

    public void setCatptainName(String catptainName) {
        this.catptainName = catptainName;
    }
}
