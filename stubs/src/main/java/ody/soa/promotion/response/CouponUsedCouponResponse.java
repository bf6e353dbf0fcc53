// Stand-in for the remote service model CouponUsedCouponResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class CouponUsedCouponResponse extends SoaSdkBaseModel<CouponUsedCouponResponse> {
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private BigDecimal merchantShareProportion;
    public BigDecimal getMerchantShareProportion() { return merchantShareProportion; }
    public void setMerchantShareProportion(BigDecimal merchantShareProportion) { this.merchantShareProportion = merchantShareProportion; }
    private BigDecimal platformShareAmount;
    public BigDecimal getPlatformShareAmount() { return platformShareAmount; }
    public void setPlatformShareAmount(BigDecimal platformShareAmount) { this.platformShareAmount = platformShareAmount; }
    private BigDecimal platformShareProportion;
    public BigDecimal getPlatformShareProportion() { return platformShareProportion; }
    public void setPlatformShareProportion(BigDecimal platformShareProportion) { this.platformShareProportion = platformShareProportion; }
    private Integer shareType;
    public Integer getShareType() { return shareType; }
    public void setShareType(Integer shareType) { this.shareType = shareType; }
    private Integer themeType;
    public Integer getThemeType() { return themeType; }
    public void setThemeType(Integer themeType) { this.themeType = themeType; }
}
