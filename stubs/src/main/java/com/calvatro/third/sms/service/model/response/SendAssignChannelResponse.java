// Stand-in for the message center's multi-channel answer (com.calvatro.third.sms.service.model.response
// .SendAssignChannelResponse): whether the send was accepted and on which channels.
package com.calvatro.third.sms.service.model.response;

import java.io.Serializable;
import java.util.List;

public class SendAssignChannelResponse implements Serializable {

    private boolean success;
    private String message;
    private List<String> sentChannels;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<String> getSentChannels() { return sentChannels; }
    public void setSentChannels(List<String> sentChannels) { this.sentChannels = sentChannels; }
}
