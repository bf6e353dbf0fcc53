// Stand-in for the remote service model StoreQueryConditionListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryConditionListResponse;

public class StoreQueryConditionListRequest extends SoaSdkBaseModel<StoreQueryConditionListRequest> implements SoaSdkRequest<StoreQueryConditionListResponse> {
    private List<String> channelCodeList;
    public List<String> getChannelCodeList() { return channelCodeList; }
    public void setChannelCodeList(List<String> channelCodeList) { this.channelCodeList = channelCodeList; }
    private Integer size;
    public Integer getSize() { return size; }
    public void setSize(Integer size) { this.size = size; }
}
