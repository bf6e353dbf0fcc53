/*
 * Serializable pair of a String code and a Long id, both null until set, with plain getters and
 * setters and no checks.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class WxCouponSyncUseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private Long id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
