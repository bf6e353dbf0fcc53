// Stand-in for the remote service model ProductPromotionResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class ProductPromotionResponse extends SoaSdkBaseModel<ProductPromotionResponse> {
    private Long promotionId;
    public Long getPromotionId() { return promotionId; }
    public void setPromotionId(Long promotionId) { this.promotionId = promotionId; }
    private Integer promotionType;
    public Integer getPromotionType() { return promotionType; }
    public void setPromotionType(Integer promotionType) { this.promotionType = promotionType; }
}
