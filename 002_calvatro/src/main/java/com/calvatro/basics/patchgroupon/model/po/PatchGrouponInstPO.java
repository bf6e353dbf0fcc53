/*
 * Persistent record of one groupon instance, extending BasePO with 16 fields: channel, theme
 * reference, status, total and joined member counts, expire, completed, launch and update times,
 * catptainId and catptainDiscount, company, deletion flag and audit user ids. It holds no logic,
 * every field is null until set, and no relation between fields is enforced.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.application.common.po.BasePO;
import java.util.Date;

public class PatchGrouponInstPO extends BasePO {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long refPatchGrouponTheme;
    private Integer status;
    /**
     * Nothing here keeps joinedMembers at or below totalMembers; compare the two with intValue or
     * compareTo, because == on two Integers such as 200 and 200 compares object identity and can
     * be false.
     */
    private Integer totalMembers;
    private Integer joinedMembers;
    /**
     * expireTime, completedTime, launchTime and updateTime are mutable Dates kept by reference,
     * and nothing orders them, so an expireTime before launchTime is accepted.
     */
    private Date expireTime;
    private Date completedTime;
    private Date updateTime;
    private Long updateUserid;
    private Date launchTime;
    private Long catptainId;
    private Long companyId;
    private Integer isDeleted;
    private Long createUserid;
    /**
     * catptainDiscount is spelled differently from captainDiscount in PatchGrouponResultDTO, so
     * copying by field name does not carry this value across.
     */
    private Integer catptainDiscount;
    private Long id;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    public Integer getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Integer joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Date getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(Date launchTime) {
        this.launchTime = launchTime;
    }

    public Long getCatptainId() {
        return catptainId;
    }

    public void setCatptainId(Long catptainId) {
        this.catptainId = catptainId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Integer getCatptainDiscount() {
        return catptainDiscount;
    }

    public void setCatptainDiscount(Integer catptainDiscount) {
        this.catptainDiscount = catptainDiscount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
