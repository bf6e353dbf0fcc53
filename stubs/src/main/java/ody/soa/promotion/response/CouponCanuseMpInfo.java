// Stand-in for the remote service model CouponCanuseMpInfo (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;
import ody.soa.promotion.request.CouponOrderMpInfoRequest;

public class CouponCanuseMpInfo extends SoaSdkBaseModel<CouponCanuseMpInfo> {
    private BigDecimal apportionmentAmount;
    public BigDecimal getApportionmentAmount() { return apportionmentAmount; }
    public void setApportionmentAmount(BigDecimal apportionmentAmount) { this.apportionmentAmount = apportionmentAmount; }
    private Boolean available;
    public Boolean getAvailable() { return available; }
    public void setAvailable(Boolean available) { this.available = available; }
    private Long mpId;
    public Long getMpId() { return mpId; }
    public void setMpId(Long mpId) { this.mpId = mpId; }
    private String mpName;
    public String getMpName() { return mpName; }
    public void setMpName(String mpName) { this.mpName = mpName; }
    private Integer mpNum;
    public Integer getMpNum() { return mpNum; }
    public void setMpNum(Integer mpNum) { this.mpNum = mpNum; }
    private BigDecimal mpPrice;
    public BigDecimal getMpPrice() { return mpPrice; }
    public void setMpPrice(BigDecimal mpPrice) { this.mpPrice = mpPrice; }
    private Integer lineNumber;
    public Integer getLineNumber() { return lineNumber; }
    public void setLineNumber(Integer lineNumber) { this.lineNumber = lineNumber; }
    /** The order lines name products by text ids (CouponOrderMpInfoRequest.mpId). */
    public void setMpId(String mpId) { this.mpId = mpId == null ? null : Long.valueOf(mpId.trim()); }
}
