// Stand-in for the remote service model QueryMemberInstitutionRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.QueryMemberInstitutionResponse;

public class QueryMemberInstitutionRequest extends SoaSdkBaseModel<QueryMemberInstitutionRequest> implements SoaSdkRequest<List<QueryMemberInstitutionResponse>> {
    private List<String> channelServiceCodes;
    public List<String> getChannelServiceCodes() { return channelServiceCodes; }
    public void setChannelServiceCodes(List<String> channelServiceCodes) { this.channelServiceCodes = channelServiceCodes; }
}
