// Stand-in for the remote service model StoreInternalPurchaseRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;

public class StoreInternalPurchaseRequest extends SoaSdkBaseModel<StoreInternalPurchaseRequest> {
    private Long identyId;
    public Long getIdentyId() { return identyId; }
    public void setIdentyId(Long identyId) { this.identyId = identyId; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
}
