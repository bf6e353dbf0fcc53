/*
 * Serializable bean carrying a coupon result: two Boolean flags, a message, a list of
 * CouponCanuseMpInfo entries, an amount and a coupon code, each behind a plain getter and setter.
 * No constructor sets any field, so every value starts null until a caller fills it. Nothing is
 * checked or derived here.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import ody.soa.promotion.response.CouponCanuseMpInfo;

public class CouponCanUseAmountVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The flags are Boolean wrappers, so readers must handle null as well as true and false.
     * Unboxing a null in an if condition throws NullPointerException.
     */
    private Boolean available;
    private Boolean writeOffStatus;
    private String msg;
    private List<CouponCanuseMpInfo> couponCanuseMpList;
    private BigDecimal couponAmount;
    private String couponCode;

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean getWriteOffStatus() {
        return writeOffStatus;
    }

    public void setWriteOffStatus(Boolean writeOffStatus) {
        this.writeOffStatus = writeOffStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CouponCanuseMpInfo> getCouponCanuseMpList() {
        return couponCanuseMpList;
    }

    public void setCouponCanuseMpList(List<CouponCanuseMpInfo> couponCanuseMpList) {
        this.couponCanuseMpList = couponCanuseMpList;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
