// Stand-in for the message center's multi-channel request (com.calvatro.third.sms.service.model.request
// .SendAssignChannelRequest): the channels to send on and the request of each.
package com.calvatro.third.sms.service.model.request;

import java.io.Serializable;
import java.util.List;

public class SendAssignChannelRequest implements Serializable {

    private List<String> channelCodes;
    private SendBatchInnerMsgRequest sendSiteInnerRequest;
    private SendAppPushRequest sendAppPushRequest;

    public List<String> getChannelCodes() { return channelCodes; }
    public void setChannelCodes(List<String> channelCodes) { this.channelCodes = channelCodes; }
    public SendBatchInnerMsgRequest getSendSiteInnerRequest() { return sendSiteInnerRequest; }
    public void setSendSiteInnerRequest(SendBatchInnerMsgRequest sendSiteInnerRequest) { this.sendSiteInnerRequest = sendSiteInnerRequest; }
    public SendAppPushRequest getSendAppPushRequest() { return sendAppPushRequest; }
    public void setSendAppPushRequest(SendAppPushRequest sendAppPushRequest) { this.sendAppPushRequest = sendAppPushRequest; }
}
