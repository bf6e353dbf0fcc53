/*
 * Holds data for sending coupons of one theme. It names the theme both as an id and as a
 * CouponThemePO, and also carries the target user id and phone, two counts, source details, an
 * optional coupon value, an order code and a time range. It is a plain mutable bean with no
 * validation, so the id form and the object form of the theme can disagree, and nothing here
 * reconciles them.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.po.CouponThemePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MiddlemanForSendCouponsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Long userId;
    /**
     * generateAmount and couponCount are separate Integer counts. Both start null, and neither is
     * checked for zero or negative values.
     */
    private Integer generateAmount;
    private Integer source;
    private CouponThemePO couponTheme;
    private Long createUserId;
    /**
     * sourceRef is a Long kept beside the Integer source. The two are set independently and
     * neither is checked.
     */
    private Long sourceRef;
    /**
     * BigDecimal keeps the value exact; null means no value was given.
     */
    private BigDecimal couponValue;
    private String orderCode;
    /**
     * timeRange is a list, so its size is not fixed at two. A reader must handle a null, empty or
     * one-element list before taking a start and an end.
     */
    private List<Date> timeRange;
    private String telPhone;
    private Integer couponCount;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getGenerateAmount() {
        return generateAmount;
    }

    public void setGenerateAmount(Integer generateAmount) {
        this.generateAmount = generateAmount;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public CouponThemePO getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(CouponThemePO couponTheme) {
        this.couponTheme = couponTheme;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<Date> getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(List<Date> timeRange) {
        this.timeRange = timeRange;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }
}
