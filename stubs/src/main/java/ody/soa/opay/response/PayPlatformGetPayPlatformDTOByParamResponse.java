// Stand-in for the remote service model PayPlatformGetPayPlatformDTOByParamResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.response;

import ody.soa.SoaSdkBaseModel;

public class PayPlatformGetPayPlatformDTOByParamResponse extends SoaSdkBaseModel<PayPlatformGetPayPlatformDTOByParamResponse> {
    private Integer payType;
    public Integer getPayType() { return payType; }
    public void setPayType(Integer payType) { this.payType = payType; }
    private String payTypeName;
    public String getPayTypeName() { return payTypeName; }
    public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
}
