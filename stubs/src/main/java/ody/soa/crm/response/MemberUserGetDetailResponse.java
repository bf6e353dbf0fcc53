// Stand-in for the remote service model MemberUserGetDetailResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import ody.soa.SoaSdkBaseModel;

public class MemberUserGetDetailResponse extends SoaSdkBaseModel<MemberUserGetDetailResponse> {
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
}
