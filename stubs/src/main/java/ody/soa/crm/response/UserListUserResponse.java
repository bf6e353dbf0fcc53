// Stand-in for the remote service model UserListUserResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import ody.soa.SoaSdkBaseModel;

public class UserListUserResponse extends SoaSdkBaseModel<UserListUserResponse> {
    private String mobile;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
