// Stand-in for the remote service model CouponThemeListResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class CouponThemeListResponse extends SoaSdkBaseModel<CouponThemeListResponse> {
}
