/*
 * Holds an id, a status, a remark and update audit fields (user name, user id, time), all exposed
 * through unchecked getters and setters. Nothing here fills updateTime or the user fields
 * automatically; whoever builds the object must set them.
 */
package com.calvatro.basics.giftpack.model.po;

import java.io.Serializable;
import java.util.Date;

public class GiftPackPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String updateUsername;
    private Long updateUserid;
    /**
     * java.util.Date is mutable and the accessors pass the same reference in and out, so changing
     * the Date after setUpdateTime also changes this object's value.
     */
    private Date updateTime;
    private Long id;
    private Integer status;
    private String remark;

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
