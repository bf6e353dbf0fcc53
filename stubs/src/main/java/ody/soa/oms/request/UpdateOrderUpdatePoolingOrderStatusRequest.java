// Stand-in for the remote service model UpdateOrderUpdatePoolingOrderStatusRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;

public class UpdateOrderUpdatePoolingOrderStatusRequest extends SoaSdkBaseModel<UpdateOrderUpdatePoolingOrderStatusRequest> implements SoaSdkRequest<Boolean> {
}
