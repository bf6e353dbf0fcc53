// Stand-in for the remote service model UserRegisterMobileRegisterRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserRegisterMobileRegisterResponse;

public class UserRegisterMobileRegisterRequest extends SoaSdkBaseModel<UserRegisterMobileRegisterRequest> implements SoaSdkRequest<UserRegisterMobileRegisterResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private String mobile;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    private Integer platformId;
    public Integer getPlatformId() { return platformId; }
    public void setPlatformId(Integer platformId) { this.platformId = platformId; }
}
