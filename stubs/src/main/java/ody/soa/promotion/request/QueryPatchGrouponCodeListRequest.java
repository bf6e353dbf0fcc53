// Stand-in for the remote service model QueryPatchGrouponCodeListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class QueryPatchGrouponCodeListRequest extends SoaSdkBaseModel<QueryPatchGrouponCodeListRequest> {
    private List<Long> grouponCodes;
    public List<Long> getGrouponCodes() { return grouponCodes; }
    public void setGrouponCodes(List<Long> grouponCodes) { this.grouponCodes = grouponCodes; }
}
