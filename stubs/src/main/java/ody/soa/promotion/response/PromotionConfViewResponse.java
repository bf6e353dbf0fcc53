// Stand-in for the remote service model PromotionConfViewResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class PromotionConfViewResponse extends SoaSdkBaseModel<PromotionConfViewResponse> {
    private Integer flag;
    public Integer getFlag() { return flag; }
    public void setFlag(Integer flag) { this.flag = flag; }
}
