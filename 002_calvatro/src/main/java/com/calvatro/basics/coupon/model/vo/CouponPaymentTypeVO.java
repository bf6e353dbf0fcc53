/*
 * Serializable id and text pair. The id is a String, so numeric-looking ids compare as text: "10"
 * does not equal "010".
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponPaymentTypeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
