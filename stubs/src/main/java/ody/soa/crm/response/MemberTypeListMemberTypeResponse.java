// Stand-in for the remote service model MemberTypeListMemberTypeResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import ody.soa.SoaSdkBaseModel;

public class MemberTypeListMemberTypeResponse extends SoaSdkBaseModel<MemberTypeListMemberTypeResponse> {
}
