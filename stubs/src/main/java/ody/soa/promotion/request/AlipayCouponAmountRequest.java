// Stand-in for the remote service model AlipayCouponAmountRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class AlipayCouponAmountRequest extends SoaSdkBaseModel<AlipayCouponAmountRequest> {
    private String accessToken;
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    private List<CouponOrderMpInfoRequest> orderMpList;
    public List<CouponOrderMpInfoRequest> getOrderMpList() { return orderMpList; }
    public void setOrderMpList(List<CouponOrderMpInfoRequest> orderMpList) { this.orderMpList = orderMpList; }
    private String sceneCode;
    public String getSceneCode() { return sceneCode; }
    public void setSceneCode(String sceneCode) { this.sceneCode = sceneCode; }
    private String specifiedAppId;
    public String getSpecifiedAppId() { return specifiedAppId; }
    public void setSpecifiedAppId(String specifiedAppId) { this.specifiedAppId = specifiedAppId; }
    private BigDecimal totalAmount;
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
}
