// Stand-in for the remote service model UserRegisterMobileRegisterResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UserRegisterMobileRegisterResponse extends SoaSdkBaseModel<UserRegisterMobileRegisterResponse> {
}
