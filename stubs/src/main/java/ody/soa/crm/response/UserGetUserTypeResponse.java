// Stand-in for the remote service model UserGetUserTypeResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import ody.soa.SoaSdkBaseModel;

public class UserGetUserTypeResponse extends SoaSdkBaseModel<UserGetUserTypeResponse> {
    private Long memberLevelId;
    public Long getMemberLevelId() { return memberLevelId; }
    public void setMemberLevelId(Long memberLevelId) { this.memberLevelId = memberLevelId; }
    private Integer memberType;
    public Integer getMemberType() { return memberType; }
    public void setMemberType(Integer memberType) { this.memberType = memberType; }
}
