// Stand-in for the remote service model PromotionItemQuerySoPromotionItemListResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class PromotionItemQuerySoPromotionItemListResponse extends SoaSdkBaseModel<PromotionItemQuerySoPromotionItemListResponse> {
    private Long mpId;
    public Long getMpId() { return mpId; }
    public void setMpId(Long mpId) { this.mpId = mpId; }
    private BigDecimal productItemNum;
    public BigDecimal getProductItemNum() { return productItemNum; }
    public void setProductItemNum(BigDecimal productItemNum) { this.productItemNum = productItemNum; }
    private Long promotionId;
    public Long getPromotionId() { return promotionId; }
    public void setPromotionId(Long promotionId) { this.promotionId = promotionId; }
    private Integer promotionTimes;
    public Integer getPromotionTimes() { return promotionTimes; }
    public void setPromotionTimes(Integer promotionTimes) { this.promotionTimes = promotionTimes; }
    private Integer promotionType;
    public Integer getPromotionType() { return promotionType; }
    public void setPromotionType(Integer promotionType) { this.promotionType = promotionType; }
    private Long ruleId;
    public Long getRuleId() { return ruleId; }
    public void setRuleId(Long ruleId) { this.ruleId = ruleId; }
}
