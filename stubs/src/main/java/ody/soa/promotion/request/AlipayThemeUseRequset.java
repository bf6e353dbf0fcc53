// Stand-in for the remote service model AlipayThemeUseRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class AlipayThemeUseRequset extends SoaSdkBaseModel<AlipayThemeUseRequset> {
    private String activityId;
    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
}
