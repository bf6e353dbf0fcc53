/*
 * Serializable minimal view of a store product with its id, product code, name and sale price.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A store product with its sale price.
 */
public class MerchantProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String mpCode;
    private String name;
    /**
     * The price is kept exact as BigDecimal. Compare prices with compareTo, because equals also
     * checks scale, so 9.9 and 9.90 differ under equals.
     */
    private BigDecimal salePrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }
}
