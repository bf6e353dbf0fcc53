// Stand-in for the remote service model AlipayThemeStoreRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class AlipayThemeStoreRequset extends SoaSdkBaseModel<AlipayThemeStoreRequset> {
    private String storeId;
    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    private String userId;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
