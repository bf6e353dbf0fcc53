/*
 * Pairs a label with an Integer payType code; payType starts null and any integer value is stored
 * without checks.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PayPlatformVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;
    private Integer payType;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

}
