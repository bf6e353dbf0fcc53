// Stand-in for the remote service model StoreQueryStoreInfoByStoreIdsRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

public class StoreQueryStoreInfoByStoreIdsRequest extends SoaSdkBaseModel<StoreQueryStoreInfoByStoreIdsRequest> implements SoaSdkRequest<List<StoreQueryStoreInfoByStoreIdsResponse>> {
    private List<Long> storeIds;
    public List<Long> getStoreIds() { return storeIds; }
    public void setStoreIds(List<Long> storeIds) { this.storeIds = storeIds; }
    private String storeStatus;
    public String getStoreStatus() { return storeStatus; }
    public void setStoreStatus(String storeStatus) { this.storeStatus = storeStatus; }
}
