// Stand-in for the remote service model StoreQueryConditionDTO (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request.model;

import ody.soa.SoaSdkBaseModel;

public class StoreQueryConditionDTO extends SoaSdkBaseModel<StoreQueryConditionDTO> {
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
}
