/*
 * Describes one coupon entry with the same ten fields and types, in a different order, as
 * AlipayHomePageVO.AlipayHomePageCoupon, but as a standalone top-level class. Because names and
 * types line up one to one, a name-based copy between the two carries every field; renaming a
 * field on one side only breaks that match for that field.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AlipayStoreVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityId;
    private String themeTitle;
    private Integer couponDiscountType;
    /**
     * couponValue and useLimit are independent BigDecimals; no code here ties one to the other or
     * rejects negative values.
     */
    private BigDecimal couponValue;
    private String goodsName;
    private BigDecimal useLimit;
    /**
     * logoUrl and couponDetailsUrl are plain strings; no format check is made when they are set.
     */
    private String logoUrl;
    private String couponDetailsUrl;
    /**
     * status and sort are boxed, so a bean that never had them set returns null, and unboxing that
     * into an int throws NullPointerException.
     */
    private Integer status;
    private Integer sort;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCouponDetailsUrl() {
        return couponDetailsUrl;
    }

    public void setCouponDetailsUrl(String couponDetailsUrl) {
        this.couponDetailsUrl = couponDetailsUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
