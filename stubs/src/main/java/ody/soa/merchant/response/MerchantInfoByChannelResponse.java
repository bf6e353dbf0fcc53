// Stand-in for the remote service model MerchantInfoByChannelResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import ody.soa.SoaSdkBaseModel;

public class MerchantInfoByChannelResponse extends SoaSdkBaseModel<MerchantInfoByChannelResponse> {
    private String merchantCode;
    public String getMerchantCode() { return merchantCode; }
    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private String merchantName;
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
}
