/*
 * Carries one persisted record as plain mutable fields, each with a getter and setter and no logic
 * of its own. It extends BasePO and is Serializable. PatchGrouponNotifyApplyPOExample builds
 * queries on the columns behind userId, isDeleted, status, patchGrouponId and mpId.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PatchGrouponNotifyApplyPO extends BasePO implements Serializable {
    /**
     * Kept at 1L; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Date fields are stored and returned by reference, so a caller that mutates a Date it passed
     * in or got back also changes this record.
     */
    private Date applyTime;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    private Integer isDeleted;
    private Long mpId;
    private String nodeCode;
    private Long patchGrouponId;
    /**
     * The Example filters this field only through "status in", so several Integer codes can be
     * matched in one query.
     */
    private Integer status;
    private Date triggerTime;
    /**
     * All fields use wrapper types, so an unset field reads as null rather than 0.
     */
    private Long userId;

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
