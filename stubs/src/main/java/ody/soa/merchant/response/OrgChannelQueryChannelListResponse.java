// Stand-in for the remote service model OrgChannelQueryChannelListResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import java.util.List;
import java.util.Map;
import ody.soa.SoaSdkBaseModel;

public class OrgChannelQueryChannelListResponse extends SoaSdkBaseModel<OrgChannelQueryChannelListResponse> {
    private Map<Long, List<String>> hasMap;
    public Map<Long, List<String>> getHasMap() { return hasMap; }
    public void setHasMap(Map<Long, List<String>> hasMap) { this.hasMap = hasMap; }
}
