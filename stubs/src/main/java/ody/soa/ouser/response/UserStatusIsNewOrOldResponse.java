// Stand-in for the remote service model UserStatusIsNewOrOldResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UserStatusIsNewOrOldResponse extends SoaSdkBaseModel<UserStatusIsNewOrOldResponse> {
    private Boolean isNewStatus;
    public Boolean getIsNewStatus() { return isNewStatus; }
    public void setIsNewStatus(Boolean isNewStatus) { this.isNewStatus = isNewStatus; }
}
