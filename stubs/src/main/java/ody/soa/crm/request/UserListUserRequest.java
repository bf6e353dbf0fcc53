// Stand-in for the remote service model UserListUserRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.UserListUserResponse;
import ody.soa.util.PageResponse;

public class UserListUserRequest extends SoaSdkBaseModel<UserListUserRequest> implements SoaSdkRequest<PageResponse<UserListUserResponse>> {
}
