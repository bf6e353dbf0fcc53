// Stand-in for the message center's site-message request (com.calvatro.third.sms.service.model.request
// .SendBatchInnerMsgRequest): a template node sent as an in-site message to the comma-separated users.
package com.calvatro.third.sms.service.model.request;

import java.io.Serializable;
import java.util.Map;

public class SendBatchInnerMsgRequest implements Serializable {

    private String nodeCode;
    private String userId;
    private Integer userType;
    private Map<String, Object> templateParams;

    public String getNodeCode() { return nodeCode; }
    public void setNodeCode(String nodeCode) { this.nodeCode = nodeCode; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public Integer getUserType() { return userType; }
    public void setUserType(Integer userType) { this.userType = userType; }
    public Map<String, Object> getTemplateParams() { return templateParams; }
    public void setTemplateParams(Map<String, Object> templateParams) { this.templateParams = templateParams; }

    @Override
    public String toString() {
        return "SendBatchInnerMsgRequest{nodeCode=" + nodeCode + ", userId=" + userId + ", userType=" + userType
            + ", templateParams=" + templateParams + "}";
    }
}
