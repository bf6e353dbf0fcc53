// Stand-in for the remote service model UserGetUserInfoListByUserAPIRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;

public class UserGetUserInfoListByUserAPIRequest extends SoaSdkBaseModel<UserGetUserInfoListByUserAPIRequest> implements SoaSdkRequest<List<UserGetUserInfoListByUserAPIResponse>> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private List<Long> ids;
    public List<Long> getIds() { return ids; }
    public void setIds(List<Long> ids) { this.ids = ids; }
    private List<String> mobiles;
    public List<String> getMobiles() { return mobiles; }
    public void setMobiles(List<String> mobiles) { this.mobiles = mobiles; }
}
