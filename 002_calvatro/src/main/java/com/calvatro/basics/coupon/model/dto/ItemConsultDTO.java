/*
 * Holds one item line for a consultation: an item id, a quantity and a price, with no logic.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemConsultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemId;
    /**
     * The quantity is text while the price is a BigDecimal, so any total such as price times
     * quantity needs the string parsed first.
     */
    private String quantity;
    private BigDecimal price;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
