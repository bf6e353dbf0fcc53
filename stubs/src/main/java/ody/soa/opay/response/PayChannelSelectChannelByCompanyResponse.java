// Stand-in for the remote service model PayChannelSelectChannelByCompanyResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.response;

import ody.soa.SoaSdkBaseModel;

public class PayChannelSelectChannelByCompanyResponse extends SoaSdkBaseModel<PayChannelSelectChannelByCompanyResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private String channelName;
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
}
