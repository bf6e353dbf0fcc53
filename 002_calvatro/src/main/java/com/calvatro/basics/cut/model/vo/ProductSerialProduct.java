/*
 * A serializable pair of a string key and the ProductVO it maps to, with no logic of its own.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class ProductSerialProduct implements Serializable {
    private String key;
    private ProductVO product;

    private static final long serialVersionUID = 1L;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ProductVO getProduct() {
        return product;
    }

    public void setProduct(ProductVO product) {
        this.product = product;
    }
}
