// Stand-in for the remote service model PromotionConfRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.response.PromotionConfViewResponse;

public class PromotionConfRequest extends SoaSdkBaseModel<PromotionConfRequest> implements SoaSdkRequest<PromotionConfViewResponse> {
}
