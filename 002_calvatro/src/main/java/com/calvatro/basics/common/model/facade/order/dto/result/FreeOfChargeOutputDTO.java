/*
 * Serializable result that describes an order's free-of-charge outcome. It holds the ordering
 * user's id and name, the receiver's name and mobile, the creation time, a promotion type code and
 * three BigDecimal amounts split into cash, account and point. Each field is a plain get/set pair
 * and no value is derived from another. Any total of the three amounts must be computed by the
 * caller.
 */
package com.calvatro.basics.common.model.facade.order.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Outcome of a free-of-charge order.
 */
public class FreeOfChargeOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Long userId;
    private String userName;
    private String goodReceiverName;
    private String goodReceiverMobile;
    /**
     * java.util.Date is mutable and the getter returns the stored reference. A caller that changes
     * the returned Date also changes this object.
     */
    private Date orderCreateTime;
    private Integer orderPromotionType;
    /**
     * BigDecimal keeps money values exact. Compare amounts with compareTo, because equals also
     * compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal freeChargeOfCash;
    private BigDecimal freeChargeOfAccount;
    /**
     * Held as BigDecimal like the two amounts above, so a point figure can carry a fraction
     * without rounding.
     */
    private BigDecimal freeChargeOfPoint;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public BigDecimal getFreeChargeOfCash() {
        return freeChargeOfCash;
    }

    public void setFreeChargeOfCash(BigDecimal freeChargeOfCash) {
        this.freeChargeOfCash = freeChargeOfCash;
    }

    public BigDecimal getFreeChargeOfAccount() {
        return freeChargeOfAccount;
    }

    public void setFreeChargeOfAccount(BigDecimal freeChargeOfAccount) {
        this.freeChargeOfAccount = freeChargeOfAccount;
    }

    public BigDecimal getFreeChargeOfPoint() {
        return freeChargeOfPoint;
    }

    public void setFreeChargeOfPoint(BigDecimal freeChargeOfPoint) {
        this.freeChargeOfPoint = freeChargeOfPoint;
    }
}
