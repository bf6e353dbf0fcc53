/*
 * Wraps a list of Coupon4SoShareItem entries, each an order code paired with its payment
 * confirmation date.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class Coupon4SoShareInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Coupon4SoShareItem> items;

    public List<Coupon4SoShareItem> getItems() {
        return items;
    }

    public void setItems(List<Coupon4SoShareItem> items) {
        this.items = items;
    }
}
