// Stand-in for the remote service model QueryPatchGrouponDetailViewRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class QueryPatchGrouponDetailViewRequest extends SoaSdkBaseModel<QueryPatchGrouponDetailViewRequest> {
    private Long grouponId;
    public Long getGrouponId() { return grouponId; }
    public void setGrouponId(Long grouponId) { this.grouponId = grouponId; }
}
