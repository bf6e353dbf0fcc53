// Stand-in for the remote service model DiscountPriceInputRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class DiscountPriceInputRequest extends SoaSdkBaseModel<DiscountPriceInputRequest> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private BigDecimal orderAmount;
    public BigDecimal getOrderAmount() { return orderAmount; }
    public void setOrderAmount(BigDecimal orderAmount) { this.orderAmount = orderAmount; }
    private Long partnerId;
    public Long getPartnerId() { return partnerId; }
    public void setPartnerId(Long partnerId) { this.partnerId = partnerId; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
