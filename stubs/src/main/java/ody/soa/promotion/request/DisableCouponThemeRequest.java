// Stand-in for the remote service model DisableCouponThemeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class DisableCouponThemeRequest extends SoaSdkBaseModel<DisableCouponThemeRequest> {
    private String activityId;
    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
}
