// Stand-in for the remote service model OrderQueryCountOrderResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.response;

import ody.soa.SoaSdkBaseModel;

public class OrderQueryCountOrderResponse extends SoaSdkBaseModel<OrderQueryCountOrderResponse> {
}
