/*
 * Pairs a user's base data with that user's membership in one serializable result.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A user with his membership.
 */
public class UserIdentityInfoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Neither part is required; either may stay null when it is never set.
     */
    private UserInfoOutputDTO userInfo;
    private MemberInfoOutputDTO memberInfo;

    public UserInfoOutputDTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoOutputDTO userInfo) {
        this.userInfo = userInfo;
    }

    public MemberInfoOutputDTO getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoOutputDTO memberInfo) {
        this.memberInfo = memberInfo;
    }
}
