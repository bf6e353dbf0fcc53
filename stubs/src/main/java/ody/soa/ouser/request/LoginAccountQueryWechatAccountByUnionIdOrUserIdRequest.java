// Stand-in for the remote service model LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.LoginAccountQueryWechatAccountByUnionIdOrUserIdResponse;

public class LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest extends SoaSdkBaseModel<LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest> implements SoaSdkRequest<LoginAccountQueryWechatAccountByUnionIdOrUserIdResponse> {
}
