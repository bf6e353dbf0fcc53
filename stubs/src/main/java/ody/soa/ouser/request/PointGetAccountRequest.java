// Stand-in for the remote service model PointGetAccountRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.PointGetAccountResponse;

public class PointGetAccountRequest extends SoaSdkBaseModel<PointGetAccountRequest> implements SoaSdkRequest<PointGetAccountResponse> {
    private Long entityId;
    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
    private Integer entityType;
    public Integer getEntityType() { return entityType; }
    public void setEntityType(Integer entityType) { this.entityType = entityType; }
    private Integer subType;
    public Integer getSubType() { return subType; }
    public void setSubType(Integer subType) { this.subType = subType; }
    private Integer type;
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
}
