// Stand-in for the remote service model StoreQueryConditionListResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;

public class StoreQueryConditionListResponse extends SoaSdkBaseModel<StoreQueryConditionListResponse> {
    private List<StoreQueryConditionDTO> storeList;
    public List<StoreQueryConditionDTO> getStoreList() { return storeList; }
    public void setStoreList(List<StoreQueryConditionDTO> storeList) { this.storeList = storeList; }
}
