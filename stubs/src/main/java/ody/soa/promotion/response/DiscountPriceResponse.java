// Stand-in for the remote service model DiscountPriceResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class DiscountPriceResponse extends SoaSdkBaseModel<DiscountPriceResponse> {
    private BigDecimal discountPrice;
    public BigDecimal getDiscountPrice() { return discountPrice; }
    public void setDiscountPrice(BigDecimal discountPrice) { this.discountPrice = discountPrice; }
}
