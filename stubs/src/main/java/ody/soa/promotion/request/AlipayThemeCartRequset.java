// Stand-in for the remote service model AlipayThemeCartRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class AlipayThemeCartRequset extends SoaSdkBaseModel<AlipayThemeCartRequset> {
    private BigDecimal freightPrice;
    public BigDecimal getFreightPrice() { return freightPrice; }
    public void setFreightPrice(BigDecimal freightPrice) { this.freightPrice = freightPrice; }
    private List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS;
    public List<AlipayThemeSearchRequset.ProductPriceDTO> getProductPriceDTOS() { return productPriceDTOS; }
    public void setProductPriceDTOS(List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS) { this.productPriceDTOS = productPriceDTOS; }
    private BigDecimal settlementAmount;
    public BigDecimal getSettlementAmount() { return settlementAmount; }
    public void setSettlementAmount(BigDecimal settlementAmount) { this.settlementAmount = settlementAmount; }
    private String userId;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
