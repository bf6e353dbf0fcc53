// Stand-in for the remote service model OrderQueryCountOrderRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.response.OrderQueryCountOrderResponse;

public class OrderQueryCountOrderRequest extends SoaSdkBaseModel<OrderQueryCountOrderRequest> implements SoaSdkRequest<OrderQueryCountOrderResponse> {
    private List<Long> userIds;
    public List<Long> getUserIds() { return userIds; }
    public void setUserIds(List<Long> userIds) { this.userIds = userIds; }
}
