/*
 * Carries the inputs for one check as a mutable, Serializable bean: Long ids for instance, user,
 * patch groupon, mp and platform, a buy count, a channel code and two Boolean flags. Callers fill
 * it through setters and read it back through getters. Each flag also has an is-method that turns
 * the wrapper into a primitive, so a flag that was never set reads as false there while its
 * get-method still returns null.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;

public class PatchGrouponCheckInputDTO implements Serializable {
    /**
     * Declared explicitly, so adding or removing fields keeps the same stream version and older
     * serialized copies still deserialize; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long instanceID;
    private Long userId;
    private Long patchGrouponID;
    /**
     * Boxed Integer with no range check, so zero, negative values and null are all stored as
     * given.
     */
    private Integer buyNum;
    private String channelCode;
    private Long mpId;
    private Long platformId;
    private Boolean raiseFromDetailPage;
    private Boolean needAutoJoinGroupon;

    public Long getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(Long instanceID) {
        this.instanceID = instanceID;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPatchGrouponID() {
        return patchGrouponID;
    }

    public void setPatchGrouponID(Long patchGrouponID) {
        this.patchGrouponID = patchGrouponID;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public Boolean getRaiseFromDetailPage() {
        return raiseFromDetailPage;
    }

    public void setRaiseFromDetailPage(Boolean raiseFromDetailPage) {
        this.raiseFromDetailPage = raiseFromDetailPage;
    }

    public Boolean getNeedAutoJoinGroupon() {
        return needAutoJoinGroupon;
    }

    public void setNeedAutoJoinGroupon(Boolean needAutoJoinGroupon) {
        this.needAutoJoinGroupon = needAutoJoinGroupon;
    }

    public boolean isRaiseFromDetailPage() {
        return Boolean.TRUE.equals(raiseFromDetailPage);
    }

    public boolean isNeedAutoJoinGroupon() {
        return Boolean.TRUE.equals(needAutoJoinGroupon);
    }
}
