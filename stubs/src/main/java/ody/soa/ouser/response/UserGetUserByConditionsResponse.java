// Stand-in for the remote service model UserGetUserByConditionsResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UserGetUserByConditionsResponse extends SoaSdkBaseModel<UserGetUserByConditionsResponse> {
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private String mobile;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
