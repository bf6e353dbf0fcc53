// Stand-in for the remote service model OrderQueryListOrderResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.response;

import ody.soa.SoaSdkBaseModel;

public class OrderQueryListOrderResponse extends SoaSdkBaseModel<OrderQueryListOrderResponse> {
}
