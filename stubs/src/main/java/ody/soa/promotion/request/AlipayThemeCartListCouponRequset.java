// Stand-in for the remote service model AlipayThemeCartListCouponRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class AlipayThemeCartListCouponRequset extends SoaSdkBaseModel<AlipayThemeCartListCouponRequset> {
    private List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS;
    public List<AlipayThemeSearchRequset.ProductPriceDTO> getProductPriceDTOS() { return productPriceDTOS; }
    public void setProductPriceDTOS(List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS) { this.productPriceDTOS = productPriceDTOS; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
}
