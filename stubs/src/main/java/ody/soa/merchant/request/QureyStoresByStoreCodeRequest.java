// Stand-in for the remote service model QureyStoresByStoreCodeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;

public class QureyStoresByStoreCodeRequest extends SoaSdkBaseModel<QureyStoresByStoreCodeRequest> implements SoaSdkRequest<List<QueryStoresByStoreCodeResponse>> {
    private List<String> orgCode;
    public List<String> getOrgCode() { return orgCode; }
    public void setOrgCode(List<String> orgCode) { this.orgCode = orgCode; }
}
