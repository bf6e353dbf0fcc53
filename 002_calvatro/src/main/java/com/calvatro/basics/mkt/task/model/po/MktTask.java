/*
 * Record of a task: id, name, note, status, company, soft-delete and availability flags, a version
 * number, and who created or last updated it and when. Every field is a nullable wrapper, and no
 * method fills timestamps, user ids or the version by itself.
 */
package com.calvatro.basics.mkt.task.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktTask implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long createUserid;
    private Long id;
    /**
     * Any Integer is accepted; MktTaskDict defines TASK_STATUS codes 0 (unaudited) through 5
     * (stopped).
     */
    private Integer status;
    private String name;
    /**
     * java.util.Date is mutable and is stored and returned as the same object, so changing a
     * returned Date changes this task.
     */
    private Date createTime;
    private String createUsername;
    private String note;
    /**
     * Held as a plain Integer; the class never increments or compares it, so callers own its
     * value.
     */
    private Integer versionNo;
    private Date updateTime;
    private Long companyId;
    /**
     * MktTaskDict names IS_DELETE_YES 1 and IS_DELETE_NO 0; a null here matches neither.
     */
    private Integer isDeleted;
    /**
     * MktTaskDict defines only IS_AVAILABLE_YES, 1, for this flag.
     */
    private Integer isAvailable;
    private Long updateUserid;

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }
}
