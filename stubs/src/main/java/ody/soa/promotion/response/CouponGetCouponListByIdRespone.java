// Stand-in for the remote service model CouponGetCouponListByIdRespone (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.math.BigDecimal;
import java.util.Date;
import ody.soa.SoaSdkBaseModel;

public class CouponGetCouponListByIdRespone extends SoaSdkBaseModel<CouponGetCouponListByIdRespone> {
    private String couponCode;
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private Integer couponDiscountType;
    public Integer getCouponDiscountType() { return couponDiscountType; }
    public void setCouponDiscountType(Integer couponDiscountType) { this.couponDiscountType = couponDiscountType; }
    private BigDecimal couponValue;
    public BigDecimal getCouponValue() { return couponValue; }
    public void setCouponValue(BigDecimal couponValue) { this.couponValue = couponValue; }
    private Date endTime;
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private Date startTime;
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    private String themeTitle;
    public String getThemeTitle() { return themeTitle; }
    public void setThemeTitle(String themeTitle) { this.themeTitle = themeTitle; }
}
