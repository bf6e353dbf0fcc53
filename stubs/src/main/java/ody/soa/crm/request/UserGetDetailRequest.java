// Stand-in for the remote service model UserGetDetailRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.UserGetDetailResponse;

public class UserGetDetailRequest extends SoaSdkBaseModel<UserGetDetailRequest> implements SoaSdkRequest<UserGetDetailResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
