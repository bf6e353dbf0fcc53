// Stand-in for the remote service model UUserBlackServiceRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UUserBlackServiceResponse;

public class UUserBlackServiceRequest extends SoaSdkBaseModel<UUserBlackServiceRequest> implements SoaSdkRequest<UUserBlackServiceResponse> {
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
