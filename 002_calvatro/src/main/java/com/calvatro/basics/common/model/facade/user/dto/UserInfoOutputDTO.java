/*
 * Holds a user's base data for output: user id, mobile, merchant id and a new-member flag.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Base data of a user.
 */
public class UserInfoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String mobile;
    private Long merchantId;
    /**
     * A primitive, so it is false until set, unlike the other fields, which start null. The getter
     * is isNewMember, giving the bean property newMember.
     */
    private boolean newMember;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public boolean isNewMember() {
        return newMember;
    }

    public void setNewMember(boolean newMember) {
        this.newMember = newMember;
    }
}
