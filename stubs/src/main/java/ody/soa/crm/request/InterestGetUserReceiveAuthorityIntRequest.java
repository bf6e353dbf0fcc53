// Stand-in for the remote service model InterestGetUserReceiveAuthorityIntRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;

public class InterestGetUserReceiveAuthorityIntRequest extends SoaSdkBaseModel<InterestGetUserReceiveAuthorityIntRequest> implements SoaSdkRequest<Integer> {
    private String couponId;
    public String getCouponId() { return couponId; }
    public void setCouponId(String couponId) { this.couponId = couponId; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    private Long groupId;
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    private String ut;
    public String getUt() { return ut; }
    public void setUt(String ut) { this.ut = ut; }
}
