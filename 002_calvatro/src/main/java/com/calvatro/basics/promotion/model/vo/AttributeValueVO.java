/*
 * Pairs an id with a single String value, and AttributeNameVO holds a list of these objects.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class AttributeValueVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
