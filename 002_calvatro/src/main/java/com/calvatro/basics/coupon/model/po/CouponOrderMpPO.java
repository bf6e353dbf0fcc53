/*
 * Carries one serializable row of names, ids, a count and two money amounts for an item tied to a
 * coupon, through plain getters and setters with no logic between them. Every field is boxed, so a
 * field never set reads as null.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponOrderMpPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mpName;
    private Long mpId;
    /**
     * mpNum is an Integer, so unboxing an unset value into an int, for example when summing
     * quantities, throws NullPointerException.
     */
    private Integer mpNum;
    /**
     * Nothing here derives apportionAmount from price and mpNum. Any relation among the three
     * comes from whatever code fills this object.
     */
    private BigDecimal apportionAmount;
    private Long couponId;
    private BigDecimal price;
    private Long id;

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getMpNum() {
        return mpNum;
    }

    public void setMpNum(Integer mpNum) {
        this.mpNum = mpNum;
    }

    public BigDecimal getApportionAmount() {
        return apportionAmount;
    }

    public void setApportionAmount(BigDecimal apportionAmount) {
        this.apportionAmount = apportionAmount;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
