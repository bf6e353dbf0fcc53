// Stand-in for the remote service model PayPlatformGetPayPlatformDTOByParamRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.opay.response.PayPlatformGetPayPlatformDTOByParamResponse;

public class PayPlatformGetPayPlatformDTOByParamRequest extends SoaSdkBaseModel<PayPlatformGetPayPlatformDTOByParamRequest> implements SoaSdkRequest<List<PayPlatformGetPayPlatformDTOByParamResponse>> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Integer type;
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
}
