// Stand-in for the remote service model MyCouponCheckCouponValidRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class MyCouponCheckCouponValidRequest extends SoaSdkBaseModel<MyCouponCheckCouponValidRequest> {
    private List<Long> couponIds;
    public List<Long> getCouponIds() { return couponIds; }
    public void setCouponIds(List<Long> couponIds) { this.couponIds = couponIds; }
    private List<Long> mpIds;
    public List<Long> getMpIds() { return mpIds; }
    public void setMpIds(List<Long> mpIds) { this.mpIds = mpIds; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
