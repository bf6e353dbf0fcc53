/*
 * Serializable name and value pair for one product attribute, both plain strings.
 * MerchantProductAttributeOutDTO gathers lists of these for each product.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;

/**
 * An attribute (name and value) of a series product.
 */
public class MerchantProductAttNameOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attName;
    private String attValue;

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public String getAttValue() {
        return attValue;
    }

    public void setAttValue(String attValue) {
        this.attValue = attValue;
    }
}
