// Stand-in for the remote service model CouponActivityReceiveCouponRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class CouponActivityReceiveCouponRequest extends SoaSdkBaseModel<CouponActivityReceiveCouponRequest> {
}
