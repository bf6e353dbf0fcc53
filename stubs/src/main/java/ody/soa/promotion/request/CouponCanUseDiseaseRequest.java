// Stand-in for the remote service model CouponCanUseDiseaseRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class CouponCanUseDiseaseRequest extends SoaSdkBaseModel<CouponCanUseDiseaseRequest> {
    private Long couponId;
    public Long getCouponId() { return couponId; }
    public void setCouponId(Long couponId) { this.couponId = couponId; }
}
