// Stand-in for the remote service model PayChannelSelectChannelByCompanyRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.opay.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.opay.response.PayChannelSelectChannelByCompanyResponse;

public class PayChannelSelectChannelByCompanyRequest extends SoaSdkBaseModel<PayChannelSelectChannelByCompanyRequest> implements SoaSdkRequest<List<PayChannelSelectChannelByCompanyResponse>> {
}
