// Stand-in for the remote service model PayPlatformGetPayPlatformPOByCompanyIdRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.opay.response.PayPlatformGetPayPlatformPOByCompanyIdResponse;

public class PayPlatformGetPayPlatformPOByCompanyIdRequest extends SoaSdkBaseModel<PayPlatformGetPayPlatformPOByCompanyIdRequest> implements SoaSdkRequest<List<PayPlatformGetPayPlatformPOByCompanyIdResponse>> {
}
