/*
 * Serializable pair of a payment type code and its display name. Both strings are stored and
 * returned unchanged, and nothing ties the name to the code.
 */
package com.calvatro.basics.common.model.facade.pay.po;

import java.io.Serializable;

/**
 * A payment type.
 */
public class PayPlatformPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payType;
    private String payTypeName;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
