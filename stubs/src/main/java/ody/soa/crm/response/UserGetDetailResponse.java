// Stand-in for the remote service model UserGetDetailResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import ody.soa.SoaSdkBaseModel;

public class UserGetDetailResponse extends SoaSdkBaseModel<UserGetDetailResponse> {
}
