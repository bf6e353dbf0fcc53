// Stand-in for the remote service model DomainGetDomainInfoListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.DomainGetDomainInfoListResponse;

public class DomainGetDomainInfoListRequest extends SoaSdkBaseModel<DomainGetDomainInfoListRequest> implements SoaSdkRequest<List<DomainGetDomainInfoListResponse>> {
    private Long value;
    public Long getValue() { return value; }
    public DomainGetDomainInfoListRequest setValue(Long value) { this.value = value; return this; }
}
