/*
 * Pairs a string key with one SingleMpInfoVO product; both start null, and the product reference
 * is stored and returned without copying.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ProductInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private SingleMpInfoVO product;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SingleMpInfoVO getProduct() {
        return product;
    }

    public void setProduct(SingleMpInfoVO product) {
        this.product = product;
    }

}
