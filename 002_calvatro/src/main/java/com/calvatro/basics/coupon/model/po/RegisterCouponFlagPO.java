/*
 * Pairs a userId with an id in a serializable bean; both are boxed Longs that start as null and
 * are stored and returned without any check.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class RegisterCouponFlagPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long id;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
