// Stand-in for the remote service model AlipayThemeCouponRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class AlipayThemeCouponRequset extends SoaSdkBaseModel<AlipayThemeCouponRequset> {
    private List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS;
    public List<AlipayThemeSearchRequset.ProductPriceDTO> getProductPriceDTOS() { return productPriceDTOS; }
    public void setProductPriceDTOS(List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS) { this.productPriceDTOS = productPriceDTOS; }
    private String userId;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
