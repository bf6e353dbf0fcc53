// Stand-in for the remote service model ProductCheckSaleAreaResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import ody.soa.SoaSdkBaseModel;

public class ProductCheckSaleAreaResponse extends SoaSdkBaseModel<ProductCheckSaleAreaResponse> {
    private Boolean check;
    public Boolean getCheck() { return check; }
    public void setCheck(Boolean check) { this.check = check; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private Long mpId;
    public Long getMpId() { return mpId; }
    public void setMpId(Long mpId) { this.mpId = mpId; }
}
