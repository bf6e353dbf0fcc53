// Stand-in for the remote service model UserStatusIsNewOrOldRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserStatusIsNewOrOldResponse;

public class UserStatusIsNewOrOldRequest extends SoaSdkBaseModel<UserStatusIsNewOrOldRequest> implements SoaSdkRequest<UserStatusIsNewOrOldResponse> {
    private List<String> channelCode;
    public List<String> getChannelCode() { return channelCode; }
    public void setChannelCode(List<String> channelCode) { this.channelCode = channelCode; }
    private String sysCode;
    public String getSysCode() { return sysCode; }
    public void setSysCode(String sysCode) { this.sysCode = sysCode; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
