// Stand-in for the remote service model CouponWriteOffRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class CouponWriteOffRequest extends SoaSdkBaseModel<CouponWriteOffRequest> {
    private String couponCode;
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private List<CouponOrderMpInfoRequest> orderMpList;
    public List<CouponOrderMpInfoRequest> getOrderMpList() { return orderMpList; }
    public void setOrderMpList(List<CouponOrderMpInfoRequest> orderMpList) { this.orderMpList = orderMpList; }
    private String orderNo;
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private BigDecimal totalAmount;
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
    private String tradeChannel;
    public String getTradeChannel() { return tradeChannel; }
    public void setTradeChannel(String tradeChannel) { this.tradeChannel = tradeChannel; }
    private String tradeNo;
    public String getTradeNo() { return tradeNo; }
    public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
}
