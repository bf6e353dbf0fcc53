// Stand-in for the remote service model CouponOrderMpInfoRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class CouponOrderMpInfoRequest extends SoaSdkBaseModel<CouponOrderMpInfoRequest> {
    private String mpId;
    public String getMpId() { return mpId; }
    public void setMpId(String mpId) { this.mpId = mpId; }
    private Integer mpNum;
    public Integer getMpNum() { return mpNum; }
    public void setMpNum(Integer mpNum) { this.mpNum = mpNum; }
    private BigDecimal mpPrice;
    public BigDecimal getMpPrice() { return mpPrice; }
    public void setMpPrice(BigDecimal mpPrice) { this.mpPrice = mpPrice; }
    private Integer lineNumber;
    public Integer getLineNumber() { return lineNumber; }
    public void setLineNumber(Integer lineNumber) { this.lineNumber = lineNumber; }
    private String mpName;
    public String getMpName() { return mpName; }
    public void setMpName(String mpName) { this.mpName = mpName; }
}
