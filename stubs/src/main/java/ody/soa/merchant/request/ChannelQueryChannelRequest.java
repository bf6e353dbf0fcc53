// Stand-in for the remote service model ChannelQueryChannelRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.Map;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.ChannelQueryChannelResponse;

public class ChannelQueryChannelRequest extends SoaSdkBaseModel<ChannelQueryChannelRequest> implements SoaSdkRequest<Map<String, ChannelQueryChannelResponse>> {
}
