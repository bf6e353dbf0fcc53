/*
 * Serializable holder for a single Long id, null until setId is called.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class AlipayStoreCouponPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
