// Stand-in for the remote service model IsRestrictedAreaForMerchantRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;

public class IsRestrictedAreaForMerchantRequest extends SoaSdkBaseModel<IsRestrictedAreaForMerchantRequest> implements SoaSdkRequest<Boolean> {
    private Integer areaCode;
    public Integer getAreaCode() { return areaCode; }
    public void setAreaCode(Integer areaCode) { this.areaCode = areaCode; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
}
