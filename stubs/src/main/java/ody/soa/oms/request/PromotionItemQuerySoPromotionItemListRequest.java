// Stand-in for the remote service model PromotionItemQuerySoPromotionItemListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.response.PromotionItemQuerySoPromotionItemListResponse;

public class PromotionItemQuerySoPromotionItemListRequest extends SoaSdkBaseModel<PromotionItemQuerySoPromotionItemListRequest> implements SoaSdkRequest<List<PromotionItemQuerySoPromotionItemListResponse>> {
    private String orderCode;
    public String getOrderCode() { return orderCode; }
    public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
}
