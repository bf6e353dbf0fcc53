// Stand-in for the remote service model OrgChannelQueryChannelListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.OrgChannelQueryChannelListResponse;

public class OrgChannelQueryChannelListRequest extends SoaSdkBaseModel<OrgChannelQueryChannelListRequest> implements SoaSdkRequest<OrgChannelQueryChannelListResponse> {
    private List<Long> orgId;
    public List<Long> getOrgId() { return orgId; }
    public void setOrgId(List<Long> orgId) { this.orgId = orgId; }
}
