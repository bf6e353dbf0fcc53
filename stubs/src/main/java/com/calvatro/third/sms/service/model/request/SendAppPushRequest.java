// Stand-in for the message center's app push request (com.calvatro.third.sms.service.model.request
// .SendAppPushRequest): a template node pushed to the comma-separated devices/users, with extra data.
package com.calvatro.third.sms.service.model.request;

import java.io.Serializable;
import java.util.Map;

public class SendAppPushRequest implements Serializable {

    private String nodeCode;
    private String registerIds;
    private Map<String, Object> extras;
    private Map<String, Object> templateParams;

    public String getNodeCode() { return nodeCode; }
    public void setNodeCode(String nodeCode) { this.nodeCode = nodeCode; }
    public String getRegisterIds() { return registerIds; }
    public void setRegisterIds(String registerIds) { this.registerIds = registerIds; }
    public Map<String, Object> getExtras() { return extras; }
    public void setExtras(Map<String, Object> extras) { this.extras = extras; }
    public Map<String, Object> getTemplateParams() { return templateParams; }
    public void setTemplateParams(Map<String, Object> templateParams) { this.templateParams = templateParams; }
}
