// Stand-in for the remote service model CouponActivityReceiveCouponResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class CouponActivityReceiveCouponResponse extends SoaSdkBaseModel<CouponActivityReceiveCouponResponse> {
}
