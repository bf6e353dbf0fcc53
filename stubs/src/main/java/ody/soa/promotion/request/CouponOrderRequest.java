// Stand-in for the remote service model CouponOrderRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class CouponOrderRequest extends SoaSdkBaseModel<CouponOrderRequest> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private String couponCode;
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private List<CouponOrderMpInfoRequest> orderMpList;
    public List<CouponOrderMpInfoRequest> getOrderMpList() { return orderMpList; }
    public void setOrderMpList(List<CouponOrderMpInfoRequest> orderMpList) { this.orderMpList = orderMpList; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private BigDecimal totalAmount;
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
}
