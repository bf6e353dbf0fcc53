// Stand-in for the remote service model AlipayThemeSearchResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class AlipayThemeSearchResponse extends SoaSdkBaseModel<AlipayThemeSearchResponse> {
    public static class AlipayThemeCoupon extends SoaSdkBaseModel<AlipayThemeCoupon> {
    }
}
