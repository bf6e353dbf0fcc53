// Stand-in for the remote service model UserGetUserInfoDetailResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UserGetUserInfoDetailResponse extends SoaSdkBaseModel<UserGetUserInfoDetailResponse> {
    private UserInfo userInfo;
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public static class UserInfo extends SoaSdkBaseModel<UserInfo> {
        private Integer memberNumber;
        public Integer getMemberNumber() { return memberNumber; }
        public void setMemberNumber(Integer memberNumber) { this.memberNumber = memberNumber; }
    }
}
