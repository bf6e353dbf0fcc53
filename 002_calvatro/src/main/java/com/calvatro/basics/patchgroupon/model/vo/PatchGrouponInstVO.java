/*
 * Describes one instance of the kind listed in PatchGrouponInfoOutputExtendVO. It holds a list of
 * PatchInstInfoVO entries, a catptainId, several Dates, a Long grouponCode and a remaining
 * quantity, each with plain accessors. remainQty is stored rather than computed from the entry
 * list, so it can differ from any count implied by patchInstInfo.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponInstVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this same list, so edits made by a caller show up in this bean.
     */
    private List<PatchInstInfoVO> patchInstInfo;
    private Long catptainId;
    /**
     * openingTime, patchGrouponEndTime and leaderRegistrationTime are mutable Dates held by
     * reference.
     */
    private Date openingTime;
    private Long grouponCode;
    private Date patchGrouponEndTime;
    private Integer remainQty;
    private Date leaderRegistrationTime;

    public List<PatchInstInfoVO> getPatchInstInfo() {
        return patchInstInfo;
    }

    public void setPatchInstInfo(List<PatchInstInfoVO> patchInstInfo) {
        this.patchInstInfo = patchInstInfo;
    }

    public Long getCatptainId() {
        return catptainId;
    }

    public void setCatptainId(Long catptainId) {
        this.catptainId = catptainId;
    }

    public Date getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }

    public Long getGrouponCode() {
        return grouponCode;
    }

    public void setGrouponCode(Long grouponCode) {
        this.grouponCode = grouponCode;
    }

    public Date getPatchGrouponEndTime() {
        return patchGrouponEndTime;
    }

    public void setPatchGrouponEndTime(Date patchGrouponEndTime) {
        this.patchGrouponEndTime = patchGrouponEndTime;
    }

    public Integer getRemainQty() {
        return remainQty;
    }

    public void setRemainQty(Integer remainQty) {
        this.remainQty = remainQty;
    }

    public Date getLeaderRegistrationTime() {
        return leaderRegistrationTime;
    }

    public void setLeaderRegistrationTime(Date leaderRegistrationTime) {
        this.leaderRegistrationTime = leaderRegistrationTime;
    }
}
