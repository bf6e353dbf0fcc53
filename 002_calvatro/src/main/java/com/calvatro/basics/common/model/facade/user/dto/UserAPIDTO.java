/*
 * Carries a user as the user API lists it: id, mobile, nickname, head picture URL and creation
 * time, all null until set.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A user as the user API lists it.
 */
public class UserAPIDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String mobile;
    private String nickname;
    private String headPicUrl;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that object also
     * show through getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
