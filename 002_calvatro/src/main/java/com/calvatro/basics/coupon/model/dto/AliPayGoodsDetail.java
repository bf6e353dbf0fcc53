/*
 * A serializable bean for one goods line: an id, a name, a quantity and a price; the setters store
 * values as given with no checks, so any field may be null.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AliPayGoodsDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goodsId;
    private String goodsName;
    /**
     * Boxed Integer, so a quantity may be null as well as zero, and callers must check it before
     * unboxing.
     */
    private Integer quantity;
    private BigDecimal price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
