// Stand-in for the remote service model UserGetUserByConditionsRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserGetUserByConditionsResponse;

public class UserGetUserByConditionsRequest extends SoaSdkBaseModel<UserGetUserByConditionsRequest> implements SoaSdkRequest<List<UserGetUserByConditionsResponse>> {
    private List<String> mobileList;
    public List<String> getMobileList() { return mobileList; }
    public void setMobileList(List<String> mobileList) { this.mobileList = mobileList; }
    private List<Long> userIdList;
    public List<Long> getUserIdList() { return userIdList; }
    public void setUserIdList(List<Long> userIdList) { this.userIdList = userIdList; }
}
