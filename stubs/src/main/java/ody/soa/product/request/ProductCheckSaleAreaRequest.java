// Stand-in for the remote service model ProductCheckSaleAreaRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.ProductCheckSaleAreaResponse;

public class ProductCheckSaleAreaRequest extends SoaSdkBaseModel<ProductCheckSaleAreaRequest> implements SoaSdkRequest<List<ProductCheckSaleAreaResponse>> {
    private String areaCode;
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private List<Long> mpIds;
    public List<Long> getMpIds() { return mpIds; }
    public void setMpIds(List<Long> mpIds) { this.mpIds = mpIds; }
}
