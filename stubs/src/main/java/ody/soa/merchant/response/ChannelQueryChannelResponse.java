// Stand-in for the remote service model ChannelQueryChannelResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import ody.soa.SoaSdkBaseModel;

public class ChannelQueryChannelResponse extends SoaSdkBaseModel<ChannelQueryChannelResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private String channelName;
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
}
