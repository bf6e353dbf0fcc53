/*
 * Serializable pair of a code and a password string, used as the element type of CouponImportVO's
 * couponList.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponOtherVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * The field is not transient, so it is written out with the rest of the object when
     * serialized.
     */
    private String password;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
