// Stand-in for the remote service model UserAccountProcessUserAccountRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;

public class UserAccountProcessUserAccountRequest extends SoaSdkBaseModel<UserAccountProcessUserAccountRequest> implements SoaSdkRequest<Boolean> {
    private BigDecimal amount;
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    private Long entityId;
    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
    private JSONObject processDetail;
    public JSONObject getProcessDetail() { return processDetail; }
    public void setProcessDetail(JSONObject processDetail) { this.processDetail = processDetail; }
    private Integer processType;
    public Integer getProcessType() { return processType; }
    public void setProcessType(Integer processType) { this.processType = processType; }
    private String uniqueIdentification;
    public String getUniqueIdentification() { return uniqueIdentification; }
    public void setUniqueIdentification(String uniqueIdentification) { this.uniqueIdentification = uniqueIdentification; }
}
