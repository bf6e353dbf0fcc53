/*
 * Serializable request bean for receiving a coupon pack. It holds pack and theme ids as Strings,
 * user and platform ids, a source code, a channel code, member type and level, a user type, a
 * userScopes flag, and a UserInfo object. The accessors store and return values exactly as given,
 * with no checks.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.user.client.model.dto.UserInfo;
import java.io.Serializable;

public class ReceiveCouponsPackInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer source;
    private String couponThemePackId;
    private Long userId;
    private Long platformId;
    private String couponThemeId;
    /**
     * Holds the UserInfo reference itself, so getUser returns the same object and edits made
     * through it change what this bean carries. It may be null even when userId is set, because
     * the two fields are set separately.
     */
    private UserInfo user;
    private String channelCode;
    private String memberType;
    private String memberLevel;
    private Integer userType;
    /**
     * Boxed Boolean with three states: null when unset, otherwise true or false. Testing it
     * directly in an if statement throws a NullPointerException when it is null.
     */
    private Boolean userScopes;

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getCouponThemePackId() {
        return couponThemePackId;
    }

    public void setCouponThemePackId(String couponThemePackId) {
        this.couponThemePackId = couponThemePackId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public String getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(String couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Boolean getUserScopes() {
        return userScopes;
    }

    public void setUserScopes(Boolean userScopes) {
        this.userScopes = userScopes;
    }
}
