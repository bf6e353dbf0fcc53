// Stand-in for the remote service model PayPlatformGetPayPlatformPOByCompanyIdResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.response;

import ody.soa.SoaSdkBaseModel;

public class PayPlatformGetPayPlatformPOByCompanyIdResponse extends SoaSdkBaseModel<PayPlatformGetPayPlatformPOByCompanyIdResponse> {
}
