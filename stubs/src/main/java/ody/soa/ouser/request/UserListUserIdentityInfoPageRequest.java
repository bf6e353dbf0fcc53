// Stand-in for the remote service model UserListUserIdentityInfoPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserListUserIdentityInfoPageResponse;
import ody.soa.util.PageResponse;

public class UserListUserIdentityInfoPageRequest extends SoaSdkBaseModel<UserListUserIdentityInfoPageRequest> implements SoaSdkRequest<PageResponse<UserListUserIdentityInfoPageResponse>> {
}
