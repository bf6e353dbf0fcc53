/*
 * Bundles a list of AlipayThemeSearchResponse.AlipayThemeCoupon entries from an imported response
 * type with a predicted price and an mpId string. The coupon list is kept by reference, so if a
 * caller passes a response's list directly, both objects share the same elements. Serializing this
 * bean also requires those coupon objects to be serializable.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import ody.soa.promotion.response.AlipayThemeSearchResponse;

public class AlipayThemeSearchVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AlipayThemeSearchResponse.AlipayThemeCoupon> couponList;
    private BigDecimal predictPrice;
    private String mpId;

    public List<AlipayThemeSearchResponse.AlipayThemeCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<AlipayThemeSearchResponse.AlipayThemeCoupon> couponList) {
        this.couponList = couponList;
    }

    public BigDecimal getPredictPrice() {
        return predictPrice;
    }

    public void setPredictPrice(BigDecimal predictPrice) {
        this.predictPrice = predictPrice;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }
}
