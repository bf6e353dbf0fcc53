// Stand-in for the remote service model MerchantProductListMpAttributesRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.MerchantProductListMpAttributesResponse;

public class MerchantProductListMpAttributesRequest extends SoaSdkBaseModel<MerchantProductListMpAttributesRequest> implements SoaSdkRequest<List<MerchantProductListMpAttributesResponse>> {
    private List<Integer> attTypes;
    public List<Integer> getAttTypes() { return attTypes; }
    public void setAttTypes(List<Integer> attTypes) { this.attTypes = attTypes; }
    private List<Long> mpIds;
    public List<Long> getMpIds() { return mpIds; }
    public void setMpIds(List<Long> mpIds) { this.mpIds = mpIds; }
}
