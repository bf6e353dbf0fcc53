// Stand-in for the remote service model UserGetUserTypeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.UserGetUserTypeResponse;

public class UserGetUserTypeRequest extends SoaSdkBaseModel<UserGetUserTypeRequest> implements SoaSdkRequest<UserGetUserTypeResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
