/*
 * Returns one matched product as a serializable pair of a Long id and a String code, each null
 * until set and passed through the accessors unchanged.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;

/**
 * A product found by name.
 */
public class QueryProductOutVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String code;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
