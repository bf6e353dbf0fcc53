// Stand-in for the remote service model UserGetUserInfoDetailPageResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UserGetUserInfoDetailPageResponse extends SoaSdkBaseModel<UserGetUserInfoDetailPageResponse> {
    private UserInfo userInfo;
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public static class UserInfo extends SoaSdkBaseModel<UserInfo> {
        private Long userId;
        public Long getUserId() { return userId; }
        public void setUserId(Long userId) { this.userId = userId; }
        private Boolean newMember;
        public Boolean getNewMember() { return newMember; }
        public void setNewMember(Boolean newMember) { this.newMember = newMember; }
    }
}
