// Stand-in for the remote service model MemberTypeListMemberTypeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.MemberTypeListMemberTypeResponse;

public class MemberTypeListMemberTypeRequest extends SoaSdkBaseModel<MemberTypeListMemberTypeRequest> implements SoaSdkRequest<List<MemberTypeListMemberTypeResponse>> {
}
