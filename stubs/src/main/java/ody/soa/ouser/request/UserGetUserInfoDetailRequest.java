// Stand-in for the remote service model UserGetUserInfoDetailRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserGetUserInfoDetailResponse;

public class UserGetUserInfoDetailRequest extends SoaSdkBaseModel<UserGetUserInfoDetailRequest> implements SoaSdkRequest<UserGetUserInfoDetailResponse> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    private Integer identityTypeCode;
    public Integer getIdentityTypeCode() { return identityTypeCode; }
    public void setIdentityTypeCode(Integer identityTypeCode) { this.identityTypeCode = identityTypeCode; }
}
