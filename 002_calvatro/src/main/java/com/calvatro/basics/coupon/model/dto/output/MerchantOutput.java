/*
 * Serializable holder for a single distance value kept as text, so sorting it with
 * String.compareTo puts "10" before "9".
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class MerchantOutput implements Serializable {
    private static final long serialVersionUID = 1L;

    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
