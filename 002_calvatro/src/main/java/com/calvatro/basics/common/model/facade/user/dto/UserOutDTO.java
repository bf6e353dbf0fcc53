/*
 * Carries a user as the user service lists it: id, login name, nickname, two phone fields, head
 * picture URL and a name tied to an identity card, all null until set.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A user as the user service lists it.
 */
public class UserOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String nickname;
    private String mobile;
    private String telephone;
    /**
     * The name is spelt wechantHeadPicUrl, and the getter and setter use that spelling, so bean
     * and JSON property names follow it.
     */
    private String wechantHeadPicUrl;
    private String guideIdentityCardName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWechantHeadPicUrl() {
        return wechantHeadPicUrl;
    }

    public void setWechantHeadPicUrl(String wechantHeadPicUrl) {
        this.wechantHeadPicUrl = wechantHeadPicUrl;
    }

    public String getGuideIdentityCardName() {
        return guideIdentityCardName;
    }

    public void setGuideIdentityCardName(String guideIdentityCardName) {
        this.guideIdentityCardName = guideIdentityCardName;
    }
}
