// Stand-in for the remote service model UUserBlackServiceResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class UUserBlackServiceResponse extends SoaSdkBaseModel<UUserBlackServiceResponse> {
    private Integer limitActivity;
    public Integer getLimitActivity() { return limitActivity; }
    public void setLimitActivity(Integer limitActivity) { this.limitActivity = limitActivity; }
    private Integer limitCoupon;
    public Integer getLimitCoupon() { return limitCoupon; }
    public void setLimitCoupon(Integer limitCoupon) { this.limitCoupon = limitCoupon; }
}
